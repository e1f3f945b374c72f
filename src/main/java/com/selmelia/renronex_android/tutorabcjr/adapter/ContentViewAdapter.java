/*
 * Renders one row of session slots as a RecyclerView adapter, where each slot is an image whose
 * look and clickability come from a flat status list shared across rows. The row's own index and
 * the slot count per row turn a slot position into an offset into that list and into the parallel
 * reservedSessionType list. Tapping a free slot toggles its selected state and reports the add or
 * remove, with the flat offset and the row index, to the registered listener. The setters must be
 * called before binding, since onBindViewHolder and getItemCount read them.
 */
package com.selmelia.renronex_android.tutorabcjr.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selmelia.renronex_android.R;
import com.selmelia.renronex_android.utils.RenroNexUtils;

import java.util.ArrayList;

public class ContentViewAdapter extends RecyclerView.Adapter<ContentViewAdapter.TableAdapter> {
    private Context context;
    /**
     * Flat list of slot states for all rows; while it is empty, onBindViewHolder leaves every slot
     * as it was inflated.
     */
    private ArrayList<Integer> status = new ArrayList<>();
    /**
     * index is the row this adapter draws; availableTimeCount is both the item count and the
     * stride between rows in the flat lists.
     */
    private int availableTimeCount, index;
    private ArrayList<Integer> reservedSessionType;
    private OnSessionSelectListener listener;

    public void setAvailableTimeCount(int availableTimeCount) {
        this.availableTimeCount = availableTimeCount;
    }

    /**
     * The row index is fixed at construction, so each row needs its own adapter.
     */
    public ContentViewAdapter(int index) {
        this.index = index;
    }

    public void setStatus(ArrayList<Integer> status) {
        this.status = status;
    }

    public void setReservedSessionType(ArrayList<Integer> reservedSessionType) {
        this.reservedSessionType = reservedSessionType;
    }

    public void addSessionSelectListener(OnSessionSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public TableAdapter onCreateViewHolder(ViewGroup parent, int viewtype) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_flexible_positioning, parent, false);
        // Captured here because onBindViewHolder loads drawables through it, and binding always
        // follows creation of its holder.
        context = parent.getContext();
        return new TableAdapter(view);
    }

    @Override
    public void onBindViewHolder(TableAdapter holder, int position) {
        if (status.size() != 0) {
            // Holders are recycled, so the selected flag and visibility are reset before the state
            // decides the look.
            holder.imageViewSelectItem.setSelected(false);
            holder.imageViewSelectItem.setVisibility(View.VISIBLE);
            // Flat offset of this slot, e.g. row 2 with 5 slots per row at position 3 gives 2*5+3
            // = 13; status and reservedSessionType must hold an entry there.
            int dataIndex = index * availableTimeCount + position;
            switch (status.get(dataIndex)) {
                case 1:
                    // State 1 is a free, tappable slot; the holder's stored listener is reattached
                    // because a recycled view may have had it removed under state 2.
                    holder.imageViewSelectItem.setOnClickListener(holder.onClickListener);
                    holder.imageViewSelectItem.setVisibility(View.VISIBLE);
                    holder.imageViewSelectItem.setImageDrawable(ContextCompat.getDrawable(context,
                            R.drawable.bg_session_item_booking_check));
                    holder.imageViewSelectItem.setBackground(ContextCompat.getDrawable(context,
                            R.drawable.bg_session_item_frame));
                    holder.imageViewSelectItem.setPadding(0, 0, 0, 0);
                    holder.textViewAttendType.setPadding(0, 0, 0, 0);
                    holder.textViewAttendType.setText("");
                    break;
                case 2:
                    // State 2 is a reserved slot: taps are ignored and the text shows the reserved
                    // session's type name.
                    holder.imageViewSelectItem.setOnClickListener(null);
                    holder.imageViewSelectItem.setImageDrawable(ContextCompat.getDrawable(context,
                            R.drawable.icon_booking_check_normal));
                    holder.imageViewSelectItem.setBackground(ContextCompat.getDrawable(context,
                            R.drawable.bg_session_item_attend));
                    holder.imageViewSelectItem.setPadding(0, 0, 0, 50);
                    // For these three type codes the name is split after its first four characters
                    // onto two lines, which needs a name of at least four characters; other names
                    // stay on one line with more bottom padding.
                    if (10 == reservedSessionType.get(dataIndex) ||
                            20 == reservedSessionType.get(dataIndex) ||
                            93 == reservedSessionType.get(dataIndex)) {
                        String str = RenroNexUtils.getSessionTypeName(context, reservedSessionType.get(dataIndex));
                        holder.textViewAttendType.setText(str.substring(0,4) + "\n" + str.substring(4));
                        holder.textViewAttendType.setPadding(0, 0, 0, 10);
                    } else {
                        holder.textViewAttendType.setText(RenroNexUtils.getSessionTypeName(context, reservedSessionType.get(dataIndex)));
                        holder.textViewAttendType.setPadding(0, 0, 0, 20);
                    }
                    break;
                default:
                    // Any other state hides the slot, though it still keeps its place in the row.
                    holder.imageViewSelectItem.setVisibility(View.INVISIBLE);
                    break;
            }
        }
    }

    @Override
    public int getItemCount() {
        return availableTimeCount;
    }

    public class TableAdapter extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView imageViewSelectItem;
        private TextView textViewAttendType;
        /**
         * Keeps this holder as its own click listener so onBindViewHolder can reattach it after
         * clearing it.
         */
        private View.OnClickListener onClickListener;

        public TableAdapter(View itemView) {
            super(itemView);
            imageViewSelectItem = (ImageView) itemView.findViewById(R.id.imageViewStatus);
            imageViewSelectItem.setOnClickListener(this);
            onClickListener = this;
            textViewAttendType = (TextView) itemView.findViewById(R.id.textView_attendType);
        }

        @Override
        public void onClick(View v) {
            // Same flat offset as in binding, taken from the holder's current adapter position.
            int returnNodeIndex = index * availableTimeCount + getAdapterPosition();
            // Flips the view's selected flag and reports true when it becomes selected, false when
            // it is cleared; a listener must be registered before any tap.
            if (v.isSelected()){
                v.setSelected(false);
                listener.onQuickSessionSelected(false, returnNodeIndex, index);
            } else if (!v.isSelected()) {
                v.setSelected(true);
                listener.onQuickSessionSelected(true, returnNodeIndex, index);
            }
        }
    }

    public interface OnSessionSelectListener {
        void onQuickSessionSelected(boolean isAdd, int node, int indexDay);
    }
}
