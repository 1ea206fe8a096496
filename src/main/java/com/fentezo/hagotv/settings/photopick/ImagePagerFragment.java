package com.fentezo.hagotv.settings.photopick;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * A pager over photos (one GalleryImageDetailFragment a page), opened at a position; tells its
 * listener which photo is shown.
 */
public class ImagePagerFragment extends Fragment {

    public interface OnPageChangeListener {
        void onPageSelected(int position, int orientation, String path);
    }

    private OnPageChangeListener pageChangeListener;
    private GalleryImageDetailFragment.GalleryDetailListener detailListener;

    public static ImagePagerFragment newInstance(ArrayList<String> paths, int position) {
        ImagePagerFragment fragment = new ImagePagerFragment();
        Bundle args = new Bundle();
        args.putStringArrayList("paths", paths);
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    public void setGalleryDetailListener(GalleryImageDetailFragment.GalleryDetailListener listener) {
        this.detailListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final ArrayList<String> paths = getArguments().getStringArrayList("paths");
        ViewPager pager = new ViewPager(inflater.getContext());
        pager.setId(View.generateViewId());
        pager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return GalleryImageDetailFragment.newInstance(paths.get(position), detailListener);
            }

            @Override
            public int getCount() {
                return paths.size();
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (pageChangeListener != null) {
                    pageChangeListener.onPageSelected(position, 0, paths.get(position));
                }
            }
        });
        pager.setCurrentItem(Math.max(0, getArguments().getInt("position")), false);
        return pager;
    }
}
