/*
 * Shows the pre-ordered node list in a ListView, listing only nodes whose ancestors are all
 * expanded and indenting each row by level. The constructor installs its own click handler on the
 * list. Clicking a leaf hands the node to the hosting organization-selection page, which must be
 * the context. Clicking any other node flips its expand flag and refreshes. The visible list is
 * rebuilt from scratch on every count, item and view call.
 */
package com.pm.bios.app.treeview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pm.bios.app.BIOS_Dept_Query;
import com.pm.bios.app.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 机构树列表：显示已展开的节点，按层级缩进；点击有下级的节点展开或收起，点击末级节点选定该机构
 */
public class NodeTreeAdapter extends BaseAdapter {
	private final LinkedList<Node> nodes;
	private final LayoutInflater inflater;
	private final int indent;

	public NodeTreeAdapter(final Context context, ListView listView, LinkedList<Node> nodes) {
		this.nodes = nodes;
		this.inflater = LayoutInflater.from(context);
		// 24 dp per level converted to pixels; at density 2.0 each level indents 48 px.
		this.indent = (int) (24 * context.getResources().getDisplayMetrics().density);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Node node = getItem(position);
				if (node.isLeaf()) {
					((BIOS_Dept_Query) context).closeAndSaveDept(node);
				} else {
					node.setIsExpand(!node.isExpand());
					notifyDataSetChanged();
				}
			}
		});
	}

	/**
	 * Keeps the input order, so the input must already be in tree pre-order for children to appear
	 * under their parent.
	 */
	private List<Node> visibleNodes() {
		List<Node> visible = new ArrayList<Node>();
		for (Node node : nodes) {
			if (node.isVisible()) {
				visible.add(node);
			}
		}
		return visible;
	}

	@Override
	public int getCount() {
		return visibleNodes().size();
	}

	@Override
	public Node getItem(int position) {
		return visibleNodes().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Node node = getItem(position);
		// Recycled rows are safe to reuse because icon, label and padding are all reset below.
		View view = convertView != null ? convertView : inflater.inflate(R.layout.bios_dept_item, parent, false);
		ImageView icon = (ImageView) view.findViewById(R.id.id_treenode_icon);
		if (node.isLeaf()) {
			// INVISIBLE keeps the icon's space, so leaf labels line up with their siblings'
			// labels.
			icon.setVisibility(View.INVISIBLE);
		} else {
			icon.setVisibility(View.VISIBLE);
			icon.setImageResource(node.isExpand() ? R.drawable.tree_expand : R.drawable.tree_collapse);
		}
		((TextView) view.findViewById(R.id.id_treenode_label)).setText(node.get_label());
		// Only the left padding depends on level; at 48 px per level, level 2 gets 96 px.
		view.setPadding(node.get_level() * indent, view.getPaddingTop(), view.getPaddingRight(),
				view.getPaddingBottom());
		return view;
	}
}
