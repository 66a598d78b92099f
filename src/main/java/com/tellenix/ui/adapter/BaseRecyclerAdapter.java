package com.tellenix.ui.adapter;

import android.support.v7.widget.RecyclerView;

/**
 * Base of the app's RecyclerView adapters. Subclasses bind RecyclerView.ViewHolder and cast to
 * their own holders by view type.
 */
public abstract class BaseRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
}
