package crocodile8008.vkhelper.view.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.picasso.Picasso;

import crocodile8008.vkhelper.R;
import crocodile8008.vkhelper.media.model.LoadableImage;
import crocodile8008.vkhelper.vk.model.VPhoto;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of VK photos loaded by Picasso. A tap opens the viewer; there is no selection.
 */
public class GalleryVKAdapter extends BaseImagesAdapter {

    @NonNull
    private final List<VPhoto> data = new ArrayList<>();

    public GalleryVKAdapter(@NonNull Context context, int columns) {
        super(context, columns);
    }

    /**
     * Copies the list, so later changes to the caller's list do not reach the grid.
     */
    public void setData(@NonNull List<VPhoto> photos) {
        data.clear();
        data.addAll(photos);
        notifyDataSetChanged();
    }

    /**
     * True when the grid already shows these photos, in this order.
     */
    public boolean isShowing(@NonNull List<VPhoto> photos) {
        return data.equals(photos);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VKImageHolder(LayoutInflater.from(context).inflate(R.layout.image_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        VKImageHolder imageHolder = (VKImageHolder) holder;
        VPhoto photo = data.get(position);
        imageHolder.imageObject = photo;

        // The 604 px copy is enough for a cell; the biggest one is the fallback.
        String url = photo.getUrl_604().length() > 0 ? photo.getUrl_604() : photo.getBiggestImageUrl();
        int side = imageHolder.getImageSide();
        Picasso.with(context).load(url).resize(side, side).centerCrop().into(imageHolder.imageView);
    }

    @Override
    protected List<? extends LoadableImage> provideDataToImageView() {
        return new ArrayList<>(data);
    }

    private class VKImageHolder extends BaseImageHolder<VPhoto> {

        VKImageHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (imageObject != null) onNeedLaunchImageView();
                }
            });
        }
    }
}
