/*
 * String ids for the widgets and tree nodes of the operation explorer, stored as GUI object data
 * under one shared key. Each id's value is identical to its constant name, which keeps ids
 * readable wherever they are found.
 */
package com.torlavex.tds.ui.resources;

/**
 * Ids set on GUI objects (widget and tree node data under the key GUI_OBJECT_ID), so that each can be
 * told apart, e.g. by UI tests.
 */
public class TDAGUIConstants {

	/**
	 * The data key under which a widget or tree node stores one of the ids below.
	 */
	public static final String GUI_OBJECT_ID = "tdaGUIObjectId";

	/**
	 * The id of the operation explorer tree widget itself. The constants after it identify the
	 * tree's nodes.
	 */
	public static final String TDAOperationView_Tree = "TDAOperationView_Tree";
	public static final String TDAOperationView_Tree_applicationNode = "TDAOperationView_Tree_applicationNode";
	public static final String TDAOperationView_Tree_configNode = "TDAOperationView_Tree_configNode";
	public static final String TDAOperationView_Tree_corporategroupsNode = "TDAOperationView_Tree_corporategroupsNode";
	public static final String TDAOperationView_Tree_corporateusersNode = "TDAOperationView_Tree_corporateusersNode";
	public static final String TDAOperationView_Tree_databaseNode = "TDAOperationView_Tree_databaseNode";
	public static final String TDAOperationView_Tree_domainNode = "TDAOperationView_Tree_domainNode";
	public static final String TDAOperationView_Tree_groupsNode = "TDAOperationView_Tree_groupsNode";
	public static final String TDAOperationView_Tree_licOptionsFileConfigureNode = "TDAOperationView_Tree_licOptionsFileConfigureNode";
	public static final String TDAOperationView_Tree_licenseManagementNode = "TDAOperationView_Tree_licenseManagementNode";
	public static final String TDAOperationView_Tree_parentGroupNode = "TDAOperationView_Tree_parentGroupNode";
	public static final String TDAOperationView_Tree_parentUserNode = "TDAOperationView_Tree_parentUserNode";
	public static final String TDAOperationView_Tree_partitionNode = "TDAOperationView_Tree_partitionNode";
	public static final String TDAOperationView_Tree_pwdPolicyNode = "TDAOperationView_Tree_pwdPolicyNode";
	public static final String TDAOperationView_Tree_radiusConfigNode = "TDAOperationView_Tree_radiusConfigNode";
	public static final String TDAOperationView_Tree_rolesNode = "TDAOperationView_Tree_rolesNode";
	/**
	 * The id of the tree's root node. The other node ids name the nodes shown below it.
	 */
	public static final String TDAOperationView_Tree_root = "TDAOperationView_Tree_root";
	public static final String TDAOperationView_Tree_usersNode = "TDAOperationView_Tree_usersNode";
}
