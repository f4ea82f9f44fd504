package de.cyvaza.model.data.anzeige.impl;

import de.cyvaza.model.data.anzeige.SuchTyp;
import de.cyvaza.model.data.typ.TypAttrDomainObject;
import de.cyvaza.model.domain.DomainManager;
import de.cyvaza.model.domain.DomainObjectImpl;

public class SuchTypImpl
  extends DomainObjectImpl
  implements SuchTyp
{
  private static final long serialVersionUID = -5488025332564939087L;
  
  public SuchTypImpl(int key, String value)
  {
    super(key, value);
  }

	@Override
	public String getDomainName()
	{
		return SuchTyp.class.getSimpleName();
	}

	public static SuchTyp getInstance(int key)
	{
		return (SuchTyp) DomainManager.getDomain(SuchTyp.class).getByKey(key);
	}
	
	/**
	 * Berechnet einen Score für unser aktuelles Objekt und das Vergleichsobjekt anhand dem Verhalten des SuchTyps.
	 * @param other
	 * Das Vergleichsobjekt
	 * @return
	 * Int, der den Score angibt
	 */
	public int getScore(TypAttrDomainObject other)
	{
		// The default score is -3. It becomes 3 if either key is 3, or if the keys are 1 and 2 in
		// either order. Keys 1 and 1 give -3, while 1 and 3 give 3.
		int score = -3;

		if ((key == 3 || other.getKey() == 3) )
			score = 3;
		else if (key == 1 && other.getKey() == 2)
			score = 3;
		else if (key == 2 && other.getKey() == 1)
			score = 3;
		
		return score;
	}
}
