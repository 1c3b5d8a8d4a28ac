/*
 * Feeds an adapter view one ImageView per sticker. The count comes from a string resource, and
 * each image is a drawable looked up by name at run time.
 */
package com.valtevia.lightcrowneffect.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.valtevia.lightcrowneffect.R;

/**
 * The sticker gallery: position p shows neon_(p+1).
 */
public class LG_GalleryAdapter extends BaseAdapter {
    private final Context mContext;

    public LG_GalleryAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        // The resource must hold a whole number: with "12", positions 0 to 11 show neon_1 to
        // neon_12.
        return Integer.parseInt(mContext.getString(R.string.StickersMaxNumber));
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled ImageView is kept, so scrolling only swaps its image.
        ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(mContext);
        imageView.setImageResource(mContext.getResources().getIdentifier("neon_" + (position + 1), "drawable", mContext.getPackageName()));
        return imageView;
    }
}
