/*
 * Base for the local photo grids. It listens to PhotoCache for added or removed files and for
 * per-file state changes and passes them to subclass hooks, and it listens for a local unselect
 * broadcast. The root view and GalleryAdapter are created once and reused when the view is
 * recreated, so data and selection carry over. Each onViewCreated calls the subclass's
 * launchTotalUpdate, whose results reach the adapter through postNewDataToAdapter. Listeners and
 * the receiver registered in onCreate are removed in onDestroy.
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

import crocodile8008.vkhelper.App;
import crocodile8008.vkhelper.R;
import crocodile8008.vkhelper.imageviewer.ImageViewActivity;
import crocodile8008.vkhelper.mainactivity.MainActivity;
import crocodile8008.vkhelper.media.model.ImageFile;
import crocodile8008.vkhelper.media.storage.PhotoCache;
import crocodile8008.vkhelper.utils.selection.GallerySelection;
import crocodile8008.vkhelper.view.PaddingForStatusAndToolbar;
import crocodile8008.vkhelper.view.adapters.GalleryAdapter;

import java.util.List;

public abstract class BaseGalleryFragment extends Fragment implements BackPressClient {

    /**
     * Action of the local broadcast that clears the selection in every instance currently
     * registered between onCreate and onDestroy.
     */
    public static final String EVENT_GALLERY_UNSELECT = "EVENT_GALLERY_UNSELECT";

    /**
     * Bound to the looper of the thread that constructs the fragment, so adapter updates posted
     * from cache callbacks run there.
     */
    @NonNull
    protected final Handler handler = new Handler();

    @NonNull
    protected final PhotoCache photoCache = App.component().getPhotoCache();

    /**
     * Null until the first onViewCreated calls setupAdapter, then kept for the fragment's whole
     * life.
     */
    @Nullable
    protected GalleryAdapter adapter;

    /**
     * Inflated once and returned on later onCreateView calls, so the same RecyclerView and its
     * state come back.
     */
    @Nullable
    private View rootView;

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

    @NonNull
    private final PhotoCache.NewFilesListener newFilesListener = new PhotoCache.NewFilesListener() {
        @Override
        public void onChange(@NonNull List<ImageFile> totalAdded, @NonNull List<ImageFile> totalRemoved,
                             @NonNull List<ImageFile> newTotal, boolean isFirstUpdate) {

            // Only added or removed files trigger a reload.
            if (totalAdded.size() != 0 || totalRemoved.size() != 0)
                onFilesTotalChange();
        }
    };

    @NonNull
    private final PhotoCache.FilesStateCallback filesStateListener = new PhotoCache.FilesStateCallback() {
        @Override
        public void onChangeFileState(@NonNull List<ImageFile> modifiedFiles, @NonNull List<ImageFile> totalFiles) {
            onFileStateChange(modifiedFiles, totalFiles);
        }
    };

    protected abstract void onFilesTotalChange();
    protected abstract void onFileStateChange(@NonNull List<ImageFile> modifiedFiles, @NonNull List<ImageFile> totalFiles);

    protected abstract GallerySelection provideGallerySelectionHolder();
    protected abstract void launchTotalUpdate();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Added here rather than in view callbacks, so cache events are received even while the
        // view is destroyed.
        photoCache.addNewFilesListener(newFilesListener);
        photoCache.addStateChangesListener(filesStateListener);

        // The application context yields the same LocalBroadcastManager instance that onDestroy
        // unregisters from.
        LocalBroadcastManager.getInstance(getContext().getApplicationContext()).registerReceiver(
                galleryUnSelectReceiver,
                new IntentFilter(EVENT_GALLERY_UNSELECT)
        );
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null)
            rootView = LayoutInflater.from(App.getInstance()).inflate(R.layout.gallery_fragment_view, container, false);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.content_recycler_view);
        PaddingForStatusAndToolbar.check(recyclerView);
        App.component().getToolbarShowController().bindToRecyclerView(recyclerView);

        // On a recreated view, the reused RecyclerView already holds this adapter, so only the
        // shared view controller is bound again.
        if (adapter == null) {
            setupAdapter(recyclerView);
        } else
            App.component().getSharedViewController().bindToAdapter(adapter);

        // Runs on every view creation, and the subclass decides whether the result replaces the
        // adapter data.
        launchTotalUpdate();

        // adapter is non-null here because setupAdapter ran on the first pass; select mode follows
        // any selection the adapter kept.
        App.component().getGallerySelectionProviderHolder().setSelectionProvider(adapter);
        MainActivity.notifyAboutSelectMode(!adapter.getSelectedFiles().isEmpty());
    }

    private void setupAdapter(RecyclerView recyclerView) {
        // The layout manager and the adapter get the same column count so their grid widths agree.
        int columns = getResources().getInteger(R.integer.photo_grid_columns);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext().getApplicationContext(), columns));
        //noinspection ConstantConditions
        adapter = new GalleryAdapter(getContext().getApplicationContext(), columns, provideGallerySelectionHolder());
        recyclerView.setAdapter(adapter);

        adapter.setImageViewLaunchHelper(launchHelper);
    }

    /**
     * A null result is dropped, and the adapter is checked again inside the runnable because it
     * runs later.
     */
    protected void postNewDataToAdapter(@Nullable final List<ImageFile> result) {
        if (result != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (adapter != null)
                        adapter.setNewData(result);
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        photoCache.removeNewFilesListener(newFilesListener);
        photoCache.removeStateChangesListener(filesStateListener);

        LocalBroadcastManager.getInstance(getContext().getApplicationContext()).unregisterReceiver(
                galleryUnSelectReceiver);
        super.onDestroy();
    }

    @Override
    public boolean onBackPressed() {
        // Back is consumed only when the adapter handles it; with no adapter the press passes on.
        return adapter != null && adapter.onBackPressed();
    }

    @NonNull
    private final BroadcastReceiver galleryUnSelectReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (adapter != null)
                adapter.unSelectAll();
        }
    };
}
