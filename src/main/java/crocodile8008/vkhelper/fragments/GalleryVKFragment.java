/*
 * Shows the user's VK photos in a grid. On each view creation, loadData applies the fetcher's
 * cached list and then starts a network fetch when the grid is empty or when
 * wasUploadedAfterLastLoading or wasLoadingMoreThanMinuteAgo returns true. Results come back
 * through a callback that holds the fragment only weakly. An empty grid shows a progress bar when
 * logged in to VK and a no-auth label otherwise. The reload broadcast repeats loadData after a
 * delay. The root view, its child views and the adapter are kept across view recreation.
 */
package crocodile8008.vkhelper.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.vk.sdk.VKSdk;

import crocodile8008.vkhelper.App;
import crocodile8008.vkhelper.R;
import crocodile8008.vkhelper.helpers.Lo;
import crocodile8008.vkhelper.imageviewer.ImageViewActivity;
import crocodile8008.vkhelper.view.PaddingForStatusAndToolbar;
import crocodile8008.vkhelper.view.adapters.GalleryVKAdapter;
import crocodile8008.vkhelper.vk.getphotos.GetPhotos;
import crocodile8008.vkhelper.vk.getphotos.VPhotoInfoFetcher;
import crocodile8008.vkhelper.vk.model.VPhoto;

import java.lang.ref.WeakReference;
import java.util.List;

public class GalleryVKFragment extends Fragment implements BackPressClient {

    @NonNull
    public static final String EVENT_RELOAD_DATA = "GalleryVKFragment reload";

    @Nullable
    private View rootView;
    /**
     * Guards the one-time view lookups; the found views stay valid because rootView is reused.
     */
    private boolean isFirstInited;

    private RecyclerView recyclerView;
    private TextView textViewNoAuthInVk;
    private ProgressBar progressBar;
    private GalleryVKAdapter adapter;

    /**
     * Replaced on each network load; the callback refers back to the fragment only through a weak
     * reference.
     */
    @Nullable
    private PhotosCallbackImpl photosCallback;

    @NonNull
    private final ImageViewLaunchHelper launchHelper = new ImageViewLaunchHelper() {
        @Override
        public void onNeedStartImageViewActivity(@NonNull View imageViewForTransaction,
                                                 int imagePosition) {
            Activity activity = getActivity();
            if (activity != null) {
                ImageViewActivity.launch(activity, imageViewForTransaction, imagePosition);
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered with the application context, matching the instance that onDestroy
        // unregisters from.
        LocalBroadcastManager.getInstance(getContext().getApplicationContext()).registerReceiver(
                reloadDataReceiver,
                new IntentFilter(EVENT_RELOAD_DATA)
        );
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(getContext().getApplicationContext()).unregisterReceiver(
                reloadDataReceiver);
        super.onDestroy();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated once; later calls return the same view, so the child views found in
        // onViewCreated remain valid.
        if (rootView == null)
            rootView = inflater.inflate(R.layout.gallery_fragment_view, container, false);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (!isFirstInited) {
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
            textViewNoAuthInVk = (TextView) view.findViewById(R.id.backgroundTextView);
            recyclerView = (RecyclerView) view.findViewById(R.id.content_recycler_view);
            isFirstInited = true;
        }

        PaddingForStatusAndToolbar.check(recyclerView);
        App.component().getToolbarShowController().bindToRecyclerView(recyclerView);

        // On a recreated view, the reused RecyclerView still holds the adapter, so only the shared
        // view controller is bound again.
        if (adapter == null)
            setupRecyclerView(recyclerView);
        else
            App.component().getSharedViewController().bindToAdapter(adapter);

        // Runs on every view creation; loadData decides whether the network is needed.
        loadData();
    }

    private void setBackgroundInfoVisible() {
        // Both views are reset first, so at most one of them is visible afterwards.
        setBackgroundInfoInvisible();

        if (VKSdk.isLoggedIn())
            progressBar.setVisibility(View.VISIBLE);
        else
            textViewNoAuthInVk.setVisibility(View.VISIBLE);
    }

    private void setBackgroundInfoInvisible() {
        textViewNoAuthInVk.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.INVISIBLE);
    }

    private void setupRecyclerView(RecyclerView recyclerView) {
        int columns = getResources().getInteger(R.integer.photo_grid_columns);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext().getApplicationContext(), columns));
        adapter = new GalleryVKAdapter(getContext().getApplicationContext(), columns);
        recyclerView.setAdapter(adapter);

        adapter.setImageViewLaunchHelper(launchHelper);
    }

    private void loadData() {
        VPhotoInfoFetcher photoInfoFetcher = App.component().getVPhotoInfoFetcher();

        List<VPhoto> cached = photoInfoFetcher.getCachedPhotoList();
        // The cache is applied only when it is non-empty and differs from what the adapter shows.
        if (cached.size() != 0 && !adapter.isShowing(cached))
            adapter.setData(cached);

        // Measured after the cache is applied, so a non-empty cache hides both background views at
        // once.
        boolean isAdapterEmpty = adapter.getItemCount() == 0;
        if (isAdapterEmpty)
            setBackgroundInfoVisible();
        else
            setBackgroundInfoInvisible();

        // For example, 30 cached photos with both fetcher checks false are shown without a network
        // call, while an empty grid always fetches.
        if (isAdapterEmpty
                || photoInfoFetcher.wasUploadedAfterLastLoading()
                || photoInfoFetcher.wasLoadingMoreThanMinuteAgo())
        {
             launchLoadingFromNetwork(photoInfoFetcher);
        }
    }

    private void launchLoadingFromNetwork(VPhotoInfoFetcher photoInfoFetcher) {
        // Each load gets a fresh callback, which replaces the previous reference held here.
        photosCallback = new PhotosCallbackImpl(this);
        photoInfoFetcher.getAllPhotos(photosCallback, false);
    }

    @Override
    public boolean onBackPressed() {
        // Nothing to handle here, so back always passes on.
        return false;
    }

    @NonNull
    private final BroadcastReceiver reloadDataReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // LocalBroadcastManager delivers on the main thread, so this Handler posts there and
            // loadData runs 1500 ms later.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadData();
                }
            }, 1500);
        }
    };

    /**
     * Static with a weak reference, so a pending fetch does not keep a destroyed fragment alive.
     */
    private static class PhotosCallbackImpl implements GetPhotos.PhotosCallback {
        @NonNull
        private final WeakReference<GalleryVKFragment> weakFragment;

        public PhotosCallbackImpl(GalleryVKFragment fragment) {
            weakFragment = new WeakReference<>(fragment);
        }

        @Override
        public void onReady(List<VPhoto> vPhotos) {
            Lo.i("GalleryVKFragment getAllPhotos onReady total: " + vPhotos.size());
            // Guarded so the first and last logging never indexes an empty list.
            if (!vPhotos.isEmpty()) {
                Lo.i("getAllPhotos onReady first: " + vPhotos.get(0).getBiggestImageUrl());
                Lo.i("getAllPhotos onReady last: " + vPhotos.get(vPhotos.size() - 1).getBiggestImageUrl());
            }
            GalleryVKFragment fragment = weakFragment.get();
            // Results are dropped once the fragment is gone or no longer added. As in loadData,
            // only a changed list replaces the adapter data.
            if (fragment != null && fragment.adapter != null && fragment.isAdded()) {
                if (!fragment.adapter.isShowing(vPhotos))
                    fragment.adapter.setData(vPhotos);

                // Both background views are hidden even when the fetched list is empty.
                fragment.setBackgroundInfoInvisible();
            }
        }

        @Override
        public void onError() {
        }
    }
}
