/*
 * Turns a flat node list into a linked tree and returns it flattened in pre-order. Roots keep
 * their input order, and each root is followed by its whole subtree.
 */
package com.pm.bios.app.treeview;

import java.util.ArrayList;
import java.util.List;

/**
 * 机构树整理
 */
public class NodeHelper {

	/**
	 * 按上级编号把节点挂到上级节点下，返回按树的先序排列的节点
	 */
	public static List<Node> sortNodes(List<Node> nodes) {
		List<Node> roots = new ArrayList<Node>();
		for (Node node : nodes) {
			for (Node parent : nodes) {
				// Every node is checked against every other node. A node is never its own parent.
				// If several nodes share the matching id, the child is added to each of them and
				// keeps the last as its parent.
				if (parent != node && parent.get_id() != null && parent.get_id().equals(node.get_parentId())) {
					node.set_parent(parent);
					// Links are appended without clearing existing ones, so the input nodes should
					// arrive unlinked.
					parent.get_childrenList().add(node);
				}
			}
			// A node with no matching parent becomes a root. Nodes whose parent ids form a cycle
			// get parents, so they are never reached from any root and are left out of the result.
			if (node.get_parent() == null) {
				roots.add(node);
			}
		}
		List<Node> sorted = new ArrayList<Node>();
		for (Node root : roots) {
			addWithChildren(sorted, root);
		}
		return sorted;
	}

	private static void addWithChildren(List<Node> sorted, Node node) {
		sorted.add(node);
		for (Node child : node.get_childrenList()) {
			addWithChildren(sorted, child);
		}
	}
}
