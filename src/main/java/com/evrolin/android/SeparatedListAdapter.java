/*
 * Concatenates sections, each made of a header string, held in an ArrayAdapter on list_header, and
 * a child adapter. getItem, getItemViewType and getView walk the sections in order, subtracting
 * each section's size (child count plus one header row) until the position falls inside one.
 * Position 0 of a section is its header, and any other position maps to child position - 1.
 */
package com.evrolin.android;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * Shows several adapters one after another, each below a header row. View type 0 is a header;
 * the items of a section take the types after those of the sections before it, so the first
 * section's items are type 1. A position in no section has type -1.
 */
public class SeparatedListAdapter extends BaseAdapter {
	public final static int TYPE_SECTION_HEADER = 0;
	/**
	 * sections and the header adapter are parallel: index i of each belongs to the same section,
	 * which addSection keeps by adding to both.
	 */
	private ArrayList<Adapter> sections = new ArrayList<Adapter>();
	private ArrayAdapter<String> headers;
	public ImageLoader imageLoader;

	public SeparatedListAdapter(Context context) {
		headers = new ArrayAdapter<String>(context, R.layout.list_header, R.id.list_header_title);
		imageLoader = new ImageLoader(context);
	}

	public void addSection(String section, Adapter adapter) {
		headers.add(section);
		sections.add(adapter);
	}

	public Object getItem(int position) {
		for (int i = 0; i < sections.size(); i++) {
			Adapter adapter = sections.get(i);
			// Example with sections of 2 and 3 items, sizes 3 and 4: position 4 is neither 0 nor
			// below 3 in the first section, so it becomes 1, which is child item 0 of the second
			// section.
			int size = adapter.getCount() + 1;
			if (position == 0)
				return headers.getItem(i);
			if (position < size)
				return adapter.getItem(position - 1);
			position -= size;
		}
		// Positions past the end return null.
		return null;
	}

	public int getCount() {
		int total = 0;
		for (Adapter adapter : sections)
			total += adapter.getCount() + 1;
		return total;
	}

	@Override
	public int getViewTypeCount() {
		// Starts at 1 to count the header type shared by all sections.
		int total = 1;
		for (Adapter adapter : sections)
			total += adapter.getViewTypeCount();
		return total;
	}

	@Override
	public int getItemViewType(int position) {
		int type = 1;
		for (Adapter adapter : sections) {
			int size = adapter.getCount() + 1;
			if (position == 0)
				return TYPE_SECTION_HEADER;
			if (position < size)
				return type + adapter.getItemViewType(position - 1);
			position -= size;
			type += adapter.getViewTypeCount();
		}
		return -1;
	}

	@Override
	public boolean areAllItemsEnabled() {
		// false makes the ListView ask isEnabled for each position.
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		// Headers are not clickable; a position past the end has type -1 and counts as enabled.
		return getItemViewType(position) != TYPE_SECTION_HEADER;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		for (int i = 0; i < sections.size(); i++) {
			Adapter adapter = sections.get(i);
			int size = adapter.getCount() + 1;
			if (position == 0)
				return headers.getView(i, convertView, parent);
			if (position < size)
				return adapter.getView(position - 1, convertView, parent);
			position -= size;
		}
		return null;
	}
}
