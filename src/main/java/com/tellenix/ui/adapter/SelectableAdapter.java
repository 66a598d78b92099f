/*
 * A RecyclerView adapter base that adds a multi-select mode to holders built by subclasses. A long
 * click on a selectable adapter enters select mode and selects the pressed item, or leaves the
 * mode; a click while in the mode toggles that item. Selection is a list of positions, and each
 * change reaches holders through payload rebinds that refresh only the check mode or the check
 * state, and is reported to an optional SelectionListener. Subclasses supply createItemViewHolder,
 * bindItemView and isSelectable, and every selectable position must use a CheckableViewHolder.
 */
package com.tellenix.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.tellenix.ui.listener.ItemClickListener;
import com.tellenix.ui.viewholder.base.BaseViewHolder;
import com.tellenix.ui.viewholder.base.CheckableViewHolder;
import com.tellenix.util.ListUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 可以选择的列表
 */
public abstract class SelectableAdapter<VH extends BaseViewHolder> extends RecyclerView.Adapter<VH> implements ItemClickListener {

  private boolean selectMode;
  /**
   * Holds no duplicates, because selectItem checks contains before adding.
   */
  private List<Integer> selectedPositions = new ArrayList<>();
  /**
   * Gates only entry by long click; selectAll, enterSelectMode and toggleSelectMode ignore it.
   */
  private boolean selectable;
  /**
   * Set by selectAll and cleared by deselectAll and by any mode change; deselecting a single item
   * leaves it true.
   */
  private boolean selectAll;
  private SelectionListener selectionListener;

  /**
   * Returns the adapter for chaining, typed as the raw SelectableAdapter.
   */
  public SelectableAdapter setSelectable(boolean selectable) {
    this.selectable = selectable;
    return this;
  }

  public void setSelectionListener(SelectionListener selectionListener) {
    this.selectionListener = selectionListener;
  }

  /**
   * Does nothing for a position already selected and does not need select mode; for example,
   * selecting 3 when {1} is selected gives {1, 3} and reports a count of 2.
   */
  public void selectItem(int position) {
    if (!selectedPositions.contains(position)) {
      selectedPositions.add(position);
      notifyItemChanged(position, ITEM_SELECTED_PAYLOAD);
      if (selectionListener != null) {
        selectionListener.onItemSelectChanged(position, true, getSelectedCount());
      }
    }
  }

  public abstract VH createItemViewHolder(ViewGroup parent, int viewType);

  @Override
  public VH onCreateViewHolder(ViewGroup parent, int viewType) {
    VH vh = createItemViewHolder(parent, viewType);
    // Only CheckableViewHolder holders get click callbacks; other holders never reach onItemClick or
    // onItemLongClick.
    if (vh instanceof CheckableViewHolder) {
      ((CheckableViewHolder) vh).setItemClickListener(this);
    }
    return vh;
  }

  public abstract void bindItemView(VH holder, int position);

  @Override
  public void onBindViewHolder(VH holder, int position) {
    // Mode and check state are applied before the subclass binds its own content.
    updateSelectMode(holder, position);
    updateCheckState(holder, position);
    bindItemView(holder, position);
  }

  public boolean isSelectMode() {
    return selectMode;
  }

  /**
   * @return 能够点中 表示可以进入选择模式 true
   */
  @Override
  public boolean onItemLongClick(int position, int id) {
    // When selectable: outside the mode, enter it and select the item; inside it, leave the mode;
    // both return true. When not selectable, nothing changes and the result is whether the mode is
    // on, which can be true after selectAll or enterSelectMode.
    if (selectable) {
      if (!selectMode) {
        enterSelectMode();
        selectItem(position);
      } else {
        exitSelectMode();
      }
      return true;
    } else {
      return selectMode;
    }
  }

  @Override
  public boolean onItemClick(int position, int id) {
    // Clicks toggle only in select mode; a false result tells the caller to handle the click
    // itself.
    if (selectMode) {
      if (isPositionSelected(position)) {
        deselectItem(position);
      } else {
        selectItem(position);
      }
    }
    // false 表示没有处理事件 外面还需要继续处理
    return selectMode;
  }

  /**
   * onBindViewHolder compares payloads by reference, so only these exact constant objects are
   * recognised.
   */
  private static final String MODE_STATUS_PAYLOAD = "SelectedModeStatusChange";
  private static final String ITEM_SELECTED_PAYLOAD = "ItemSelectedChange";

  public void deselectItem(int position) {
    // The cast makes remove(Object) apply instead of remove(int index): for position 5 the value 5
    // is removed, not the element at index 5.
    selectedPositions.remove((Integer) position);
    notifyItemChanged(position, ITEM_SELECTED_PAYLOAD);
    if (selectionListener != null) {
      selectionListener.onItemSelectChanged(position, false, getSelectedCount());
    }
  }

  protected void updateSelectMode(VH holder, int position) {
    // Positions that are not selectable are left untouched.
    if (isSelectable(position)) {
      if (holder instanceof CheckableViewHolder) {
        ((CheckableViewHolder) holder).setCheckMode(selectMode);
      } else {
        // Any position reported selectable must use a CheckableViewHolder, or binding throws here.
        throw new ClassCastException("slecteable Item must expends CheckAbleViewHolder");
      }
    }
  }

  public abstract boolean isSelectable(int position);

  @Override
  public void onBindViewHolder(VH holder, int position, List<Object> payloads) {
    // Unknown payloads are ignored; an empty list leads to a full bind, because the superclass
    // method calls the two-argument onBindViewHolder.
    if (!ListUtils.isEmpty(payloads)) {
      for (Object payload : payloads) {
        if (payload == MODE_STATUS_PAYLOAD) {
          updateSelectMode(holder, position);
          continue;
        }
        if (payload == ITEM_SELECTED_PAYLOAD) {
          updateCheckState(holder, position);
        }
      }
    } else {
      super.onBindViewHolder(holder, position, payloads);
    }
  }

  public boolean isAllSelected() {
    return selectAll;
  }


  private void updateCheckState(BaseViewHolder holder, int position) {
    // The cast throws ClassCastException for a holder that is not checkable, which is the same
    // rule updateSelectMode enforces.
    if (isSelectable(position)) {
      ((CheckableViewHolder) holder).setChecked(selectedPositions.contains(position));
    }
  }

  public int getSelectedCount() {
    return selectedPositions.size();
  }

  public boolean isPositionSelected(int position) {
    return selectedPositions.contains(position);
  }

  public List<Integer> getSelectedPositions() {
    // Returns the internal list itself, so changes made by a caller alter the adapter's selection.
    return selectedPositions;
  }

  public void clearSelection() {
    // Clears the list without notifying holders or the listener, so checks stay drawn until the
    // items are rebound.
    selectedPositions.clear();
  }


  public void selectAll() {
    // enterSelectMode clears earlier picks only when the mode was off; afterwards the listener
    // gets one item callback per newly selected item, then onSelectAll. For example, 4 items with
    // 3 selectable give 3 item callbacks, then onSelectAll(3).
    enterSelectMode();
    for (int i = 0; i < getItemCount(); i++) {
      if (isSelectable(i)) {
        selectItem(i);
      }
    }
    if (selectionListener != null) {
      selectionListener.onSelectAll(selectedPositions.size());
    }
    selectAll = true;
  }

  @Override
  public int getItemViewType(int position) {
    return super.getItemViewType(position);
  }

  public void deselectAll() {
    // The count is taken before the loop. Each selectable position is deselected, even one that
    // was not selected, and each still gets a notify and a listener call; select mode stays on.
    int deselectCount = selectedPositions.size();
    for (int i = 0; i < getItemCount(); i++) {
      if (isSelectable(i)) {
        deselectItem(i);
      }
    }
    if (selectionListener != null) {
      selectionListener.onDeselectAll(deselectCount);
    }
    selectAll = false;
  }

  public void enterSelectMode() {
    // Does nothing if the mode is already on. It clears the selection without per-item callbacks
    // and rebinds the whole range with the mode payload.
    if (!selectMode) {
      selectMode = true;
      selectedPositions.clear();
      notifyItemRangeChanged(0, getItemCount(), MODE_STATUS_PAYLOAD);
      if (selectionListener != null) {
        selectionListener.onSelectModeChanged(true);
      }
      selectAll = false;
    }
  }

  public void exitSelectMode() {
    // Runs fully even when the mode is already off, so the rebind and the listener call repeat.
    selectMode = false;
    selectedPositions.clear();
    notifyItemRangeChanged(0, getItemCount(), MODE_STATUS_PAYLOAD);
    if (selectionListener != null) {
      selectionListener.onSelectModeChanged(false);
    }
    selectAll = false;
  }

  public void toggleSelectMode() {
    if (selectMode) {
      exitSelectMode();
    } else {
      enterSelectMode();
    }
  }

  public interface SelectionListener {
    void onSelectModeChanged(boolean enable);

    void onSelectAll(int count);

    void onDeselectAll(int count);

    void onItemSelectChanged(int position, boolean isSelected, int selectedCount);
  }

  public interface SelectableHolder {
    void setCheckMode(boolean selectableMode);

    void setChecked(boolean checked);
  }
}
