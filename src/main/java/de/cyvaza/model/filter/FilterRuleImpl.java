/*
 * Base for filter trees where each node holds its own condition plus optional AND and OR child
 * lists. Subclasses supply the leaf test and leaf SQL, and match and getSQLWhere combine them
 * recursively with the children. signatur flattens the whole tree into the string that equality
 * and hashing use.
 */
package de.cyvaza.model.filter;

import de.cyvaza.model.data.DataObject;

import java.util.ArrayList;
import java.util.List;

public abstract class FilterRuleImpl implements Filter {
	private static final long serialVersionUID = -5513640299214901295L;

	/**
	 * Both lists stay null until the first and() or or() call; hasAnds, hasOrs and the SQL
	 * builders treat null like empty.
	 */
	private List<Filter> ands;
    private List<Filter> ors;

    protected abstract boolean _match(DataObject data);
    
    protected abstract String _getSQLWhere();
    
	/**
	 * The node's own _match runs first. OR children are tried only when it fails, so if the own
	 * test passes but an AND child rejects, the result is false and the ORs are never consulted.
	 */
	public boolean match(DataObject data) {
        boolean ret = _match(data);
        // a match must also satisfy every AND child
        if (ret && hasAnds()) {
            for (Filter r : ands) {
                if (!r.match(data)) {
                    ret = false;
                    break;
                }
            }
        } else 
        // a failed match is rescued by any matching OR child
        if (!ret && hasOrs()) {
            for (Filter r : ors) {
                if (r.match(data)) {
                    ret = true;
                    break;
                }
            }
        }
        return ret;
    }
	
    public void and(Filter r) {
        if (ands == null) ands = new ArrayList<Filter>();
        ands.add(r);
    }
    
    public void or(Filter r) {
        if (ors == null) ors = new ArrayList<Filter>();
        ors.add(r);
    }
    
    public void clearChilds() {
        if (ands != null) ands.clear();
        if (ors != null) ors.clear();
    }
    
	/**
	 * The own clause followed by the children's signatures, so leaves differ by their clause.
	 */
	public String signatur() {
		StringBuffer sb = new StringBuffer(_getSQLWhere());
		if (ands != null) {
			for(Filter and : ands)
				sb.append(and.signatur());
		}
		if (ors != null) {
			for(Filter or : ors)
				sb.append(or.signatur());
		}
		return sb.toString();
	}

	/**
	 * Builds (own AND ands) OR ors. For example, own (a = 1), one AND (b = 2) and one OR (c = 3)
	 * give ((a = 1) AND (b = 2)), then (((a = 1) AND (b = 2)) OR (c = 3)). With no children the
	 * own clause comes back unchanged.
	 */
	public String getSQLWhere() {
		String me = _getSQLWhere();
		String ands = getAnds();
		String prefix  = "";
		
		if (me.length() > 0) prefix = me + " AND ";
		// With an empty own clause, prefix is still "", so this gives "(" + ands + ")" without a
		// leading AND.
		if (ands.length() > 0) me = "(" + prefix + ands + ")";
		
		String ors = getOrs();
		
		if (me.length() > 0) prefix = me + " OR ";
		if (ors.length() > 0) me = "(" + prefix + ors + ")";
		
		return me;
	}
	
	/**
	 * The hash follows the signature, so adding or clearing children changes it; a filter kept in
	 * a hash set or used as a map key must not be modified afterwards.
	 */
	@Override
	public int hashCode() {
		return signatur().hashCode();
	}
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		final FilterRuleImpl other = (FilterRuleImpl) obj;
		return signatur().equals(other.signatur());
	}
	
    private boolean hasOrs() {
        return ors != null && ors.size() > 0;
    }
    
    private boolean hasAnds() {
        return ands != null && ands.size() > 0;
    }
    
    private String getAnds() {
    	if (this.ands != null) {
    		StringBuffer ands = new StringBuffer(); 
    		for (Filter r : this.ands) {
    			String sql = r.getSQLWhere();
    			// A separator goes only between two non-empty parts, so children that render an
    			// empty clause add no dangling AND.
    			if (ands.length() > 0 && sql.length() > 0) 
    				ands.append(" AND ");
    			ands.append(sql);
    		}
    		return ands.toString();
    	} else 
    		return "";
    }
    
    private String getOrs() {
    	if (this.ors != null) {
    		StringBuffer ors = new StringBuffer(); 
    		for (Filter r : this.ors) {
    			String sql = r.getSQLWhere();
    			if (ors.length() > 0 && sql.length() > 0) 
    				ors.append(" OR ");
    			ors.append(sql);
    		}
    		return ors.toString();
    	} else 
    		return "";
    }
	
}
