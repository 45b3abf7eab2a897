/*
 * Abstract base for RecyclerView adapters that also implement SectionIndexer and take replacement
 * data of element type V through updateData.
 */
package com.mibenia.leyan.ui.adapter;

import android.widget.SectionIndexer;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * @des 基础adapter
 */
public abstract class ListWithSideBarBaseAdapter<V, T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> implements SectionIndexer {
    public abstract void updateData(List<V> list);
}
