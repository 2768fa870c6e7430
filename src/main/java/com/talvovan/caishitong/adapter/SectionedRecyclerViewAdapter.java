/*
 * Maps a flat RecyclerView position onto sections, each laid out as a header, its items, then an
 * optional footer. getItemCount and locate both walk the sections in order, summing 1 plus items
 * plus footer, so each position query costs time in the section count. The subclass's three
 * counting methods must therefore give stable answers between a data change and the next notify.
 * getItemViewType picks one of three view types and onCreateViewHolder routes on that type.
 * onBindViewHolder locates the position again to call the matching typed bind method.
 */
package com.talvovan.caishitong.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * 分组RecyclerView Adapter：每组依次为组头、组内条目、可选的组尾，
 * 子类只需给出组数、每组条目数、有无组尾，以及三种ViewHolder的创建与绑定。
 *
 * @param <H>  组头ViewHolder
 * @param <VH> 条目ViewHolder
 * @param <F>  组尾ViewHolder
 */
public abstract class SectionedRecyclerViewAdapter<H extends RecyclerView.ViewHolder, VH extends RecyclerView.ViewHolder, F extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * onCreateViewHolder compares against only these three values, and getItemViewType returns
     * nothing else.
     */
    protected static final int TYPE_SECTION_HEADER = -1;
    protected static final int TYPE_SECTION_FOOTER = -2;
    protected static final int TYPE_ITEM = -3;

    /**
     * 总条数：每组一个组头，加组内条目数，有组尾再加一
     */
    @Override
    public int getItemCount() {
        // Zero sections give zero rows, and a section with no items still counts its header.
        int count = 0;
        int sections = getSectionCount();
        for (int i = 0; i < sections; i++) {
            count += 1 + getItemCountForSection(i) + (hasFooterInSection(i) ? 1 : 0);
        }
        return count;
    }

    /**
     * 由列表位置求出{所在组, 组内位置}，组内位置-1为组头，等于组内条目数为组尾
     */
    private int[] locate(int position) {
        int start = 0;
        int sections = getSectionCount();
        for (int i = 0; i < sections; i++) {
            int size = 1 + getItemCountForSection(i) + (hasFooterInSection(i) ? 1 : 0);
            if (position < start + size) {
                // Take two sections: section 0 has two items plus a footer (size 4), and section 1
                // has one item and no footer (size 2). Position 3 gives {0, 2}, which equals
                // section 0's item count, so it is the footer. Position 4 gives {1, -1}, the
                // header of section 1.
                return new int[]{i, position - start - 1};
            }
            start += size;
        }
        // Reached when position is at or past getItemCount(). In the example above, position 6
        // throws.
        throw new IndexOutOfBoundsException("position " + position + " >= " + start);
    }

    /**
     * 该位置是否为组头
     */
    public boolean isSectionHeaderPosition(int position) {
        return locate(position)[1] == -1;
    }

    /**
     * 该位置是否为组尾
     */
    public boolean isSectionFooterPosition(int position) {
        int[] sp = locate(position);
        // An index equal to the item count exists only when the section has a footer, because the
        // section size adds one only then.
        return hasFooterInSection(sp[0]) && sp[1] == getItemCountForSection(sp[0]);
    }

    @Override
    public int getItemViewType(int position) {
        // Each check locates the position again, so one call walks the sections up to twice.
        if (isSectionHeaderPosition(position)) {
            return TYPE_SECTION_HEADER;
        } else if (isSectionFooterPosition(position)) {
            return TYPE_SECTION_FOOTER;
        }
        return TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_SECTION_HEADER) {
            return onCreateSectionHeaderViewHolder(parent, viewType);
        } else if (viewType == TYPE_SECTION_FOOTER) {
            return onCreateSectionFooterViewHolder(parent, viewType);
        }
        return onCreateItemViewHolder(parent, viewType);
    }

    /**
     * The casts hold only if each onCreate method returns the holder type that matches its view
     * type. The holder bound here is the one created for getItemViewType(position).
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int[] sp = locate(position);
        int section = sp[0];
        if (sp[1] == -1) {
            onBindSectionHeaderViewHolder((H) holder, section);
        } else if (hasFooterInSection(section) && sp[1] == getItemCountForSection(section)) {
            onBindSectionFooterViewHolder((F) holder, section);
        } else {
            onBindItemViewHolder((VH) holder, section, sp[1]);
        }
    }

    /**
     * 组数
     */
    protected abstract int getSectionCount();

    /**
     * 某组的条目数
     */
    protected abstract int getItemCountForSection(int section);

    /**
     * 某组是否有组尾
     */
    protected abstract boolean hasFooterInSection(int section);

    protected abstract H onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType);

    protected abstract F onCreateSectionFooterViewHolder(ViewGroup parent, int viewType);

    protected abstract VH onCreateItemViewHolder(ViewGroup parent, int viewType);

    protected abstract void onBindSectionHeaderViewHolder(H holder, int section);

    protected abstract void onBindSectionFooterViewHolder(F holder, int section);

    /**
     * @param position 组内位置
     */
    protected abstract void onBindItemViewHolder(VH holder, int section, int position);
}
