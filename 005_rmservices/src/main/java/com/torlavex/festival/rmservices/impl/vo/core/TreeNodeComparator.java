package com.torlavex.festival.rmservices.impl.vo.core;

import com.torlavex.festival.generalservices.exception.InternalException;
import com.torlavex.festival.rmservices.vo.core.DocumentTreeNode;
import com.torlavex.festival.rmservices.vo.core.Node;
import com.torlavex.festival.rmservices.vo.core.TreeNode;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * Utility class to compare two TreeNode objects. 
 *
 */
public class TreeNodeComparator implements Comparator<TreeNode> {
	/**
	 * The strength is set once at construction, and every comparison uses that collator.
	 */
	private Collator collator;
	/**
	 * Instantiates a new TreeNodeComparator object with the default locale 
	 * and default strength.
	 */
	public TreeNodeComparator() {
		collator = Collator.getInstance();
		// SECONDARY strength treats letters that differ only in case as equal, while accent
		// differences still affect the order.
		collator.setStrength(Collator.SECONDARY);
	}
	/**
	 * Instantiates a new TreeNodeComparator object with the specified locale 
	 * and default strength.
	 * @param locale The locale used for collation and comparison.
	 */
	public TreeNodeComparator(Locale locale) {
		collator = Collator.getInstance(locale);
		collator.setStrength(Collator.SECONDARY);
	}
	

	/**
	 * Instantiates a new TreeNodeComparator object with specified locale and strength.
	 * @param locale The locale used for collation and comparison.
	 * @param strength The strength used for collation and comparison
	 * @see java.text.Collator
	 */
	public TreeNodeComparator(Locale locale, int strength) {
		collator = Collator.getInstance(locale);
		collator.setStrength(strength);
	}


	/**
	 * Compares two container nodes and sorts according to the following rules:
	 * <ul>
	 * <li>Given two baseline entries sorts by baseline name.
	 * <li>Given two other nodes of the same module kind sorts by primaryAttributeValue.
	 * <li>Given a Module and Non-Module sorts the Non-Module first.
	 * </ul>
	 * 
	 * @param treeNode1 the first TreeNode to be compared.
	 * @param treeNode2 the second TreeNode to be compared.
	 * @return a negative integer, zero, or a positive integer as the first
	 *         argument is less than, equal to, or greater than the second.
	 * @throws InternalException corresponding to the Reason CODE_INVARIANT_VIOLATION 
	 *         if a node is null or is not a container.
	 * @see Collator#compare
	 */
	public int compare(TreeNode treeNode1, TreeNode treeNode2) throws InternalException {
		if ((null == treeNode1) || (null == treeNode2)) {
			throw new InternalException(InternalException.Reason.CODE_INVARIANT_VIOLATION, 
					new Object[] {"Cannot compare null TreeNodes"});
		}
		if(treeNode1.isContainer() == false || treeNode2.isContainer() == false) {
			throw new InternalException(InternalException.Reason.CODE_INVARIANT_VIOLATION, 
					new Object[] {"Only Container Objects should be compared."});
		}
		// Two modules, or two non-modules, are ordered by name. A module and a non-module are
		// ordered only by kind.
		if (treeNode1.isModule().equals(treeNode2.isModule())) {
			// Only a pair of baseline entries is compared by baseline name. This relies on such
			// nodes being DocumentTreeNode instances, otherwise the cast throws
			// ClassCastException.
			if((treeNode1.getType() == Node.Type.BASELINE_ENTRY)
				&& (treeNode2.getType() == Node.Type.BASELINE_ENTRY)){
				return collator.compare(((DocumentTreeNode) treeNode1).getBaselineName(), 
						((DocumentTreeNode) treeNode2).getBaselineName());
			}
			return collator.compare(treeNode1.getPrimaryAttributeValue(), treeNode2.getPrimaryAttributeValue());
		} else {
			// Boolean.compareTo puts false before true, so the non-module (false) sorts ahead of
			// the module.
			return treeNode1.isModule().compareTo(treeNode2.isModule());
		}		
	}
}
