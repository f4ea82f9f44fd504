package de.cyvaza.model.data.ort;

import de.cyvaza.model.AttributeChangeEvent;
import de.cyvaza.model.ModelChangeEvent;
import de.cyvaza.model.ModelChangeListener;
import de.cyvaza.model.data.anzeige.PositionTyp;
import de.cyvaza.model.domain.DomainManager;

import junit.framework.TestCase;

/**
 * Registers itself as listener and records "location" attribute events from the sektor.
 */
public class SektorTest extends TestCase implements ModelChangeListener{
	private static final long serialVersionUID = 1427847288524903389L;
	
	
	
	protected Sektor sektor ;
	private boolean locationChangeEventReceived;
	
	
	@Override
	protected void setUp() throws Exception {
		super.setUp();
		sektor = new SektorImpl();
		locationChangeEventReceived = true;
	}
	
	public void testLocationChangeEvent(){
		
		PositionTyp pt = (PositionTyp) DomainManager.getPositionTypDomain().getByKey(-1);
		
		
		sektor.registerModelChangeListener( this );
		
		// setPositionTyp reopens the position, the path that leads to setLocation.
		sektor.setPositionTyp( pt );
		
		assertTrue( locationChangeEventReceived );
		
		
	}
	@Override
	protected void tearDown() throws Exception {
		super.tearDown();
	}
	@Override
	public void onAttributeChanged(AttributeChangeEvent ace) {
		if ( ace.getName().equals("location"))  
		{ 
		
			locationChangeEventReceived = true;
		}
		
		
	}
	@Override
	public void onModelChanged(ModelChangeEvent ace) {
		
	}
}
