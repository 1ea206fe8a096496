package com.fentezo.hagotv.settings.photopick;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * One page of the image pager: the photo, full screen; a tap asks to go back.
 */
public class GalleryImageDetailFragment extends Fragment {

    public interface GalleryDetailListener {
        void onPagerAttached();

        void onPagerDetached();

        void onPagerReset();

        void onBackRequested();
    }

    private GalleryDetailListener listener;

    public static GalleryImageDetailFragment newInstance(String path, GalleryDetailListener listener) {
        GalleryImageDetailFragment fragment = new GalleryImageDetailFragment();
        Bundle args = new Bundle();
        args.putString("path", path);
        fragment.setArguments(args);
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView view = new ImageView(inflater.getContext());
        view.setImageBitmap(BitmapFactory.decodeFile(getArguments().getString("path")));
        view.setOnClickListener(v -> {
            if (listener != null) listener.onBackRequested();
        });
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (listener != null) listener.onPagerAttached();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (listener != null) listener.onPagerDetached();
    }
}
