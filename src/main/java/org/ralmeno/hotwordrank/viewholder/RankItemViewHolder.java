/*
 * Renders one hot-word rank row and wires its click handling. bindItem hides the row for a null
 * item. Otherwise it shows the 1-based rank in a colored circle, loads the optional image and
 * symbol icons with Glide, sets the title, and installs a click listener. A click forwards to the
 * RankCallback, records the word id with HotWordClickRecorder and sends two stat events. Those
 * events describe the category, badge style, image or text layout and rank. setColors must run
 * before bindItem, as HotRankAdapter does, for its colors to apply to that bind.
 */
package org.ralmeno.hotwordrank.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import org.ralmeno.hotwordrank.R;
import org.ralmeno.hotwordrank.callback.RankCallback;
import org.ralmeno.hotwordrank.config.RankConfig;
import org.ralmeno.hotwordrank.history.HotWordClickRecorder;
import org.ralmeno.hotwordrank.stats.RankStatReporter;
import org.ralmeno.hotwordrank.view.CircleBgTextView;
import org.tercel.searchprotocol.lib.model.TopRankDetail;

public class RankItemViewHolder extends RecyclerView.ViewHolder {
    private CircleBgTextView ordinalView;
    private ImageView imageView;
    private TextView titleView;
    private ImageView symbolView;
    private TopRankDetail item;
    private int textColor = -1;
    private int defaultBgColor;
    private int hotwordId;
    private RankCallback listener;
    private Context context;
    private String categoryId;

    public RankItemViewHolder(View itemView) {
        super(itemView);
        this.ordinalView = itemView.findViewById(R.id.ordinal_view);
        this.imageView = itemView.findViewById(R.id.image_view);
        this.titleView = itemView.findViewById(R.id.title_view);
        this.symbolView = itemView.findViewById(R.id.symbol_view);
        this.context = itemView.getContext();
        // This is only the initial value; HotRankAdapter overwrites it with its own background
        // color through setColors on every bind.
        this.defaultBgColor = context.getResources().getColor(R.color.color_7330bf);
    }

    public void setColors(int textColor, int defaultBgColor) {
        this.textColor = textColor;
        this.defaultBgColor = defaultBgColor;
    }

    public void bindItem(final TopRankDetail item, final int position, final RankCallback callback, final String categoryId) {

        if (item == null) {
            itemView.setVisibility(View.GONE);
            return;
        }
        itemView.setVisibility(View.VISIBLE);
        this.listener = callback;
        this.item = item;
        this.categoryId = categoryId;

        // The position is 0-based and the rank is what the user sees, so position 0 becomes rank
        // 1.
        final int rank = position + 1;

        titleView.setTextColor(textColor);
        ordinalView.setText(String.valueOf(rank));
        // Ranks 1 to 3 get fixed highlight colors, and rank 4 onward uses defaultBgColor. For
        // example, position 3 gives rank 4 and the default circle.
        if (rank < 4) {
            if (rank == 1) {
            ordinalView.setBgColor(Color.parseColor("#FF2D5A"));
            } else if (rank == 2) {
                ordinalView.setBgColor(Color.parseColor("#FE3D0A"));
            } else if (rank == 3) {
                ordinalView.setBgColor(Color.parseColor("#FFB01B"));
            }
        } else {
            ordinalView.setBgColor(defaultBgColor);
        }

        if (!TextUtils.isEmpty(item.getImageUrl())) {

            // The placeholder shows while the image loads. Because holders are recycled, loading
            // into the same ImageView replaces any earlier Glide request on it.
            Glide
                    .with(context)
                    .load(item.getImageUrl())
                    .dontAnimate()
                    .placeholder(context.getResources().getDrawable(R.drawable.search_default_image))
                    .into(imageView);
            imageView.setVisibility(View.VISIBLE);

        } else {
            // Visibility is set in both branches because the holder is reused, so a row without an
            // image must not show the previous item's image.
            imageView.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(item.getSymbolUrl())) {

            Glide
                    .with(context)
                    .load(item.getSymbolUrl().trim())
                    .dontAnimate()
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            return false;
                        }
                    })
                    .into(symbolView);

            symbolView.setVisibility(View.VISIBLE);
        } else {
            symbolView.setVisibility(View.GONE);
        }

        titleView.setText(item.getTitle());
        hotwordId = item.getId();

        // A new listener replaces the previous item's listener on each bind. It captures the final
        // parameters of this call, so a click always reports the item, position and category of
        // the latest bind.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onItemClick(item, categoryId, item.getId());
                }
                HotWordClickRecorder.getInstance(context).record(item.getId());

                // The badge style comes from substrings of the symbol URL, checked in the order
                // hot, new, recommend. A URL containing both "new" and "hot" reports hot, and a
                // missing or unmatched URL reports default.
                String style = "default";
                if (!TextUtils.isEmpty(item.getSymbolUrl())) {
                    if (item.getSymbolUrl().contains("hot")) {
                        style = "hot";
                    } else if (item.getSymbolUrl().contains("new")) {
                        style = "new";
                    } else if (item.getSymbolUrl().contains("recommend")) {
                        style = "recommend";
                    }
                }

                // The rank is reported 1-based to match the number on screen. The layout counts as
                // image whenever an image URL is present, and as text otherwise.
                RankStatReporter.reportItemClick("ter_ranking_item",
                        "ter_" + categoryId,
                        style,
                        !TextUtils.isEmpty(item.getImageUrl()) ? "image" : "text",
                        position + 1,
                        RankConfig.lockerTag);

                RankStatReporter.reportEvent("ter_search_ranking",
                        "ter_locker_ui",
                        "hotword");

            }
        });

    }
}
