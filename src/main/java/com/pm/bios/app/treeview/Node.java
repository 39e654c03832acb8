/*
 * Tree node holding ids, a label and links to its parent and children. Level and visibility are
 * computed by walking the parent chain on every call, so they change as soon as links or expand
 * flags change.
 */
package com.pm.bios.app.treeview;

import java.util.ArrayList;
import java.util.List;

/**
 * 树节点：编号、上级编号、显示名称，子节点和展开状态
 */
public class Node {
	protected String _id;
	protected String _parentId;
	protected String _label;
	private Node _parent;
	/**
	 * Filled by NodeHelper; while it is empty the node counts as a leaf.
	 */
	private List<Node> _childrenList = new ArrayList<Node>();
	/**
	 * Starts collapsed, so only roots are visible until a node is expanded.
	 */
	private boolean isExpand = false;

	public String get_id() {
		return _id;
	}

	public String get_parentId() {
		return _parentId;
	}

	public String get_label() {
		return _label;
	}

	public Node get_parent() {
		return _parent;
	}

	public void set_parent(Node parent) {
		this._parent = parent;
	}

	public List<Node> get_childrenList() {
		return _childrenList;
	}

	public boolean isExpand() {
		return isExpand;
	}

	public void setIsExpand(boolean isExpand) {
		this.isExpand = isExpand;
	}

	/** 层级，根节点为 0 */
	public int get_level() {
		// Example: a node two links below a root returns 0+1+1 = 2. Nothing is cached, so the cost
		// grows with depth.
		return _parent == null ? 0 : _parent.get_level() + 1;
	}

	public boolean isLeaf() {
		return _childrenList.isEmpty();
	}

	/** 所有上级节点均已展开时可见 */
	public boolean isVisible() {
		return _parent == null || (_parent.isExpand() && _parent.isVisible());
	}
}
