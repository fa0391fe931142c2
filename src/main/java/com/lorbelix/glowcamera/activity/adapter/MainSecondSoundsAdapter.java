/*
 * Binds a list of RecordItem entries to card rows. Each card loads its image from the app's
 * assets, shows a free or a lock badge depending on subscription and position, and forwards icon
 * taps to a PlayingBtnClickListener. A caller can highlight one card through
 * toggleCurrentVolumnPlaying, which stores the position and rebinds. The bind pass that reaches
 * that position draws the selected background and resets the stored position, so later binds draw
 * the normal one. The list is held by reference, so getItemCount and onBindViewHolder see whatever
 * the caller's list holds at that moment.
 */
package com.lorbelix.glowcamera.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.lorbelix.glowcamera.R;
import com.lorbelix.glowcamera.db.RecordItem;
import com.lorbelix.glowcamera.pay.PurchaseHelper;
import com.lorbelix.glowcamera.widget.RoundImageView;

import java.util.List;

public class MainSecondSoundsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private Context context;
    /**
     * Caller's list, not copied; its indexes line up with adapter positions.
     */
    private List<RecordItem> mMainDataTypesRecords;
    private SubscribeBtnClickListener mSubscribeBtnClickListener;
    private PlayingBtnClickListener mPlayingBtnClickListener;
    private int isShowGuide;
    private boolean isLock;

    private int TypeDefault = 1001;

    /**
     * -1 means no card is highlighted; onBindViewHolder consumes any other value.
     */
    private int playPosition = -1;

    /**
     * Prefix for asset URIs; each item's getImg() is appended to it.
     */
    private String drawablePath = "file:///android_asset/";

    public PlayingBtnClickListener getmPlayingBtnClickListener() {
        return mPlayingBtnClickListener;
    }

    /**
     * Must be set before any icon tap, because jumpSoundsDetail calls this listener without a null
     * check.
     */
    public void setmPlayingBtnClickListener(PlayingBtnClickListener mPlayingBtnClickListener) {
        this.mPlayingBtnClickListener = mPlayingBtnClickListener;
    }

    public MainSecondSoundsAdapter(Context context, List<RecordItem> mMainDataTypesRecords, int isShowGuide, SubscribeBtnClickListener mSubscribeBtnClickListener) {
        this.context = context;
        this.mSubscribeBtnClickListener = mSubscribeBtnClickListener;
        this.mMainDataTypesRecords = mMainDataTypesRecords;
        // Locked whenever the user has no subscription at construction time.
        this.isLock = !PurchaseHelper.instance().isSubscribed();
        this.isShowGuide = isShowGuide;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row uses the card layout, since viewType is not consulted.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_calorie_card_item, parent, false);
        return new SubscribeFourAgeHolder(view);//item列表layout元素
    }

    @Override
    public int getItemViewType(int position) {
        // Defers to the base class, so all rows share one view type.
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Captured for the click listener below, which uses the position as it was at bind time.
        final int finalPosition = position;
        if (holder instanceof SubscribeFourAgeHolder) {
            // Without a subscription, the first two cards (positions 0 and 1) show the free badge
            // and every card from position 2 on shows the lock badge; with a subscription, every
            // card shows the free badge.
            if (!PurchaseHelper.instance().isSubscribed() && position > 1) {
                ((SubscribeFourAgeHolder) holder).card_item_free_btn.setVisibility(View.GONE);
                ((SubscribeFourAgeHolder) holder).card_item_lock_btn.setVisibility(View.VISIBLE);
            } else {
                ((SubscribeFourAgeHolder) holder).card_item_free_btn.setVisibility(View.VISIBLE);
                ((SubscribeFourAgeHolder) holder).card_item_lock_btn.setVisibility(View.GONE);
            }

            Glide.with(context).load(drawablePath + mMainDataTypesRecords.get(position).getImg())
                    .placeholder(R.drawable.glowcamera_ic_food_space_img).
                    fallback(R.drawable.glowcamera_ic_food_space_img).into(((SubscribeFourAgeHolder) holder).card_item_icon);

            ((SubscribeFourAgeHolder) holder).card_item_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    jumpSoundsDetail(mMainDataTypesRecords.get(finalPosition), finalPosition);
                }
            });
            // The matching row gets the selected background once, then playPosition goes back to
            // -1, so a later rebind of that row, e.g. on scroll, draws the normal background.
            if (playPosition == finalPosition){
                ((SubscribeFourAgeHolder) holder).card_item_icon.
                        setBackground(context.getResources().
                                getDrawable(R.drawable.glowcamera_main_sticker_sel));
                playPosition=-1;

            }else {
                ((SubscribeFourAgeHolder) holder).card_item_icon.
                        setBackground(context.getResources().
                                getDrawable(R.drawable.glowcamera_main_sticker_nor));
            }
        }

    }
    public void toggleCurrentVolumnPlaying(int position) {

        // Triggers a full rebind so the row at this position picks up the highlight in
        // onBindViewHolder.
        playPosition=position;
        notifyDataSetChanged();
    }

    private void jumpSoundsDetail(RecordItem recordItem, int position) {
        mPlayingBtnClickListener.onClick(recordItem, position);
    }

    public void refreshEditStatus(boolean isLock) {
        // Re-reads the subscription state and rebinds every row so the badges follow it.
        this.isLock = !PurchaseHelper.instance().isSubscribed();
        notifyDataSetChanged();
    }


    /**
     * Holder for a card row; ButterKnife fills its views from the row at construction.
     */
    class SubscribeFourAgeHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.card_item_icon)
        RoundImageView card_item_icon;

        @BindView(R.id.card_item_free_btn)
        ImageView card_item_free_btn;

        @BindView(R.id.card_item_lock_btn)
        ImageView card_item_lock_btn;

        @BindView(R.id.tv_list_title_gray_bg)
        TextView tv_list_title_gray_bg;

        @BindView(R.id.img_talkingpet_player_icon)
        ImageView img_talkingpet_player_icon;

        public SubscribeFourAgeHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Holder for a row with a subscribe button and a Lottie view, bound the same way.
     */
    class SubscribeFourAgeSubsBtnHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.btn_request_perssion)
        LottieAnimationView btn_request_perssion;

        @BindView(R.id.cl_scribe_now_btn)
        ConstraintLayout cl_scribe_now_btn;

        public SubscribeFourAgeSubsBtnHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    @Override
    public int getItemCount() {
        // Follows the size of the caller's list, so the caller must notify after changing it.
        return mMainDataTypesRecords.size();
    }

    /**
     * Click callback taking the clicked view; the constructor stores it.
     */
    public interface SubscribeBtnClickListener {
        void onClick(View v);

    }

    /**
     * Receives the tapped card's item and its bind-time position.
     */
    public interface PlayingBtnClickListener {
        void onClick(RecordItem recordItem, int finalPosition);

    }
}
