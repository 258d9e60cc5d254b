/*
 * Renders the home screen's bottom-bar items in a RecyclerView and reports taps through
 * OnMainBarClickListener. The selected item is the one whose text type equals selectedType.
 * setSelectedType and setRedDot change state and rebind every row, and each bind recomputes
 * selection, icon and red dot. A tap on the already selected item goes to onScrollTopClick instead
 * of onItemClick.
 */
package ai;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bkquestionbank_secondfire.R;
import com.prisavan.bean.MainBarList;

import java.util.List;

/**
 * 主页底边栏
 */
public class MainBarAdapter extends RecyclerView.Adapter<MainBarAdapter.Holder> {
    public interface OnMainBarClickListener {
        void onItemClick(View view, int position);

        /**
         * 点击已选中的项
         */
        void onScrollTopClick(View view);
    }

    private final Context context;
    private final List<MainBarList> list;
    private int selectedType;
    private boolean redDot;
    private OnMainBarClickListener listener;

    public MainBarAdapter(int showTag, Context context, List<MainBarList> list, int templateId, boolean isFirstCall, boolean isRefresh) {
        this.context = context;
        this.list = list;
        // showTag becomes the initially selected type; it is matched against
        // MainBarList.getType(), which holds the number as text.
        this.selectedType = showTag;
    }

    public void setOnMainBarClickListener(OnMainBarClickListener listener) {
        this.listener = listener;
    }

    public void setSelectedType(int type) {
        selectedType = type;
        notifyDataSetChanged();
    }

    /**
     * 小红点显示在类型为"8"的项上
     */
    public void setRedDot(boolean redDot) {
        this.redDot = redDot;
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_main_bar, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        MainBarList bar = list.get(position);
        // The types are compared as strings: selectedType 3 becomes "3" and matches an item built
        // with type 3.
        boolean selected = String.valueOf(selectedType).equals(bar.getType());
        holder.title.setText(bar.getTitle());
        holder.title.setSelected(selected);
        // An icon resource of 0 means the item has no icon, so the view is hidden and no resource
        // is set.
        holder.icon.setVisibility(bar.getIconRes() != 0 ? View.VISIBLE : View.GONE);
        if (bar.getIconRes() != 0) {
            holder.icon.setImageResource(bar.getIconRes());
        }
        holder.icon.setSelected(selected);
        holder.redDot.setVisibility(redDot && "8".equals(bar.getType()) ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(v -> {
            if (listener == null) {
                return;
            }
            // selected is captured at bind time; it stays current because every change of selected
            // type rebinds all rows.
            if (selected) {
                listener.onScrollTopClick(v);
            } else {
                // getAdapterPosition gives the row's position at the moment of the tap rather than
                // at bind time.
                listener.onItemClick(v, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final View redDot;
        final TextView title;

        Holder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.bar_icon);
            redDot = itemView.findViewById(R.id.bar_red_dot);
            title = itemView.findViewById(R.id.bar_title);
        }
    }
}
