/*
 * Maps a flat list position onto sections by walking them in order: each takes one header slot
 * plus its adapter's count, and the position is reduced by that size until it falls inside one.
 * View types are numbered with 0 for headers, then a block of consecutive numbers per section,
 * offset by the type counts of earlier sections. Subclasses supply the header views.
 */
package com.qualero.android.imsmart.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Joins several adapters into one list. Each section is a header row, made by getHeaderView,
 * followed by the rows of its adapter. Header rows can't be clicked.
 */
public abstract class SectionedAdapter extends BaseAdapter {

	private static final int TYPE_SECTION_HEADER = 0;

	private final List<Section> sections = new ArrayList<Section>();

	public static class Section {
		final String caption;
		final Adapter adapter;

		Section(String caption, Adapter adapter) {
			this.caption = caption;
			this.adapter = adapter;
		}
	}

	protected abstract View getHeaderView(String caption, int index, int section, View convertView, ViewGroup parent);

	/** Hook: called after a section is added. */
	protected abstract void addSection(Section section);

	/** Hook: called after a section is removed. */
	protected abstract void removeSection(Section section);

	public void addSection(String caption, Adapter adapter) {
		Section section = new Section(caption, adapter);
		sections.add(section);
		addSection(section);
	}

	public void removeSection(int index) {
		removeSection(sections.remove(index));
	}

	@Override
	public int getCount() {
		int total = 0;
		for (Section section : sections) {
			// The +1 is the section's header, so an empty adapter still adds one row; e.g.
			// sections of 3 and 2 rows give 7.
			total += section.adapter.getCount() + 1;
		}
		return total;
	}

	@Override
	public Object getItem(int position) {
		for (Section section : sections) {
			if (position == 0) {
				// A header position returns the Section object itself, not an adapter item.
				return section;
			}
			int size = section.adapter.getCount() + 1;
			if (position < size) {
				// With sections of 3 and 2 rows, position 5 passes the first section (size 4) and
				// becomes 1, which is row 0 of the second section.
				return section.adapter.getItem(position - 1);
			}
			position -= size;
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		int total = 1;
		for (Section section : sections) {
			total += section.adapter.getViewTypeCount();
		}
		return total;
	}

	@Override
	public int getItemViewType(int position) {
		int typeOffset = TYPE_SECTION_HEADER + 1;
		for (Section section : sections) {
			if (position == 0) {
				return TYPE_SECTION_HEADER;
			}
			int size = section.adapter.getCount() + 1;
			if (position < size) {
				// Each section's types follow the header type and the earlier sections' types:
				// with two sections of one type each, rows of the second get type 2.
				return typeOffset + section.adapter.getItemViewType(position - 1);
			}
			position -= size;
			typeOffset += section.adapter.getViewTypeCount();
		}
		return -1;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return getItemViewType(position) != TYPE_SECTION_HEADER;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int index = position;
		for (int sectionIndex = 0; sectionIndex < sections.size(); sectionIndex++) {
			Section section = sections.get(sectionIndex);
			if (position == 0) {
				return getHeaderView(section.caption, index, sectionIndex, convertView, parent);
			}
			int size = section.adapter.getCount() + 1;
			if (position < size) {
				return section.adapter.getView(position - 1, convertView, parent);
			}
			position -= size;
		}
		return null;
	}
}
