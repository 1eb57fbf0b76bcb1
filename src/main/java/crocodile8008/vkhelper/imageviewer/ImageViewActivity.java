/*
 * Full-screen image pager opened with a shared-element transition. It first shows the preview
 * drawable stored in ImagesDataHolder, builds the ViewPager after a short delay, and fades the
 * preview away once the selected page reports its full image through the EVENT_BIG_IMAGE_LOADED
 * local broadcast. The pager fragments keep the holder's preview and position current, so on back
 * press the activity hands that preview to SharedViewController for the return animation. The
 * isFinished and isPreviewHidden flags stop delayed work once back is pressed or the preview is
 * gone.
 */
package crocodile8008.vkhelper.imageviewer;

import android.animation.Animator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import crocodile8008.vkhelper.App;
import crocodile8008.vkhelper.R;
import crocodile8008.vkhelper.helpers.Lo;
import crocodile8008.vkhelper.media.model.LoadableImage;
import crocodile8008.vkhelper.utils.SimpleAnimationListener;
import crocodile8008.vkhelper.view.sharedview.SharedViewController;

import java.util.List;

public class ImageViewActivity extends AppCompatActivity {

    public static final String POSITION = "position";
    public static final String FROM_NETWORK = "isFromNetwork";

    @NonNull
    private final Handler handler = new Handler();

    /**
     * Only the start index travels in the intent; the image list must already be in
     * ImagesDataHolder. On Lollipop and later, the clicked view becomes the shared element named
     * itemImage.
     */
    public static void launch(@NonNull Activity activity, @NonNull View view, int imagePosition) {
        Intent intent = new Intent(activity, ImageViewActivity.class);
        intent.putExtra(POSITION, imagePosition);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ActivityOptionsCompat option = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, view, "itemImage");
            activity.startActivity(intent  , option.toBundle());
        } else {
            activity.startActivity(intent);
        }
    }

    private int position;
    private ViewPager pager;
    private ImageView previewImageView;

    @NonNull
    private final SharedViewController sharedViewController = App.component().getSharedViewController();
    @NonNull
    private final ImagesDataHolder imagesDataHolder = App.component().getImagesDataHolder();

    private List<? extends LoadableImage> images;

    /**
     * Set on back press; the delayed pager setup and the preview hiding check it, so they do
     * nothing while the activity is leaving.
     */
    private boolean isFinished;

    public static final String EVENT_BIG_IMAGE_LOADED = "bigImage";

    @NonNull
    private final BroadcastReceiver bigImageLoadedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean isFromNetwork = intent.getBooleanExtra(FROM_NETWORK, false);
            fadeOutPreviewFromLoadingRealImage(isFromNetwork);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_view);

        getDataFromIntent();
        // Takes a snapshot, so later changes to the holder's list do not alter the pager's
        // contents.
        images = imagesDataHolder.getDataCopy();

        // Guards against a stale index, for example position 5 with 5 images; the activity closes
        // instead of paging.
        if (images.size() <= position) {
            Lo.e("ImageViewActivity: images.size() <= position");
            finish();
        } else {
            previewImageView = (ImageView) findViewById(R.id.itemImageView);
            previewImageView.setImageDrawable(imagesDataHolder.getPreview());

            LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(bigImageLoadedReceiver, new IntentFilter(EVENT_BIG_IMAGE_LOADED));

            // Pager creation waits 300 ms, so only the preview shows at first; if back was pressed
            // in the meantime, no pager is built.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isFinished) {
                        setupPager();
                    }
                }
            }, 300);
        }
    }

    private void setupPager() {
        pager = (ViewPager) findViewById(R.id.pager);

        final ImageViewPagerAdapter adapter = new ImageViewPagerAdapter(getSupportFragmentManager(), images);
        // Called before setAdapter so the fragments created for the first pages already know which
        // one is selected.
        adapter.notifySelected(position);

        // Keeps one page on each side of the current one alive.
        pager.setOffscreenPageLimit(1);
        pager.setAdapter(adapter);
        pager.setCurrentItem(position);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // page fully settled
                if (positionOffsetPixels == 0) {
                    // Selection changes only when the scroll rests, not on every intermediate
                    // frame, so the holder's preview and position follow the visible page.
                    adapter.notifySelected(position);
                }
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void getDataFromIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            // Defaults to the first image when the extra is absent.
            position = intent.getIntExtra(POSITION, 0);
            Lo.i("ImageViewActivity onCreate position: " + position);
        }
    }

    /**
     * Becomes true once the preview has been told to disappear, so only the first big-image
     * broadcast hides it; later pages finishing their loads leave it alone.
     */
    private boolean isPreviewHidden;

    private void fadeOutPreviewFromLoadingRealImage(boolean isFromNetwork) {
        if (!isPreviewHidden) {
            isPreviewHidden = true;
            // A network image fades in on its own page, so the preview fades out over 200 ms after
            // a 100 ms delay; a disk image replaces it at once.
            if (isFromNetwork) {
                previewImageView.animate().alpha(0).setDuration(200).setStartDelay(100).setListener(new SimpleAnimationListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        hidePreviewBeforeActivityFinish();
                    }
                }).start();
            } else {
                hidePreviewBeforeActivityFinish();
            }
        }
    }

    private void hidePreviewBeforeActivityFinish() {
        // Skipped after back press, which has just set the preview back to full opacity for the
        // exit animation.
        if (!isFinished) {
            previewImageView.setAlpha(0f);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Hides the preview at once and cancels any running fade, so the old preview does not stay
        // over the pager after the change.
        ensurePreviewHidden();
        super.onConfigurationChanged(newConfig);
    }

    private void ensurePreviewHidden() {
        if (!isPreviewHidden) {
            isPreviewHidden = true;
            previewImageView.animate().cancel();
            hidePreviewBeforeActivityFinish();
        }
    }

    @Override
    public void onBackPressed() {
        isFinished = true;
        if (pager != null) {
            // The pager is hidden and the preview is restored with the currently shown image, so
            // the return transition animates that image.
            pager.setAlpha(0);
        }
        // Gives SharedViewController the preview last stored by the selected page and asks it to
        // update the shared view's position before the transition back.
        sharedViewController.setSharedViewDrawable(imagesDataHolder.getPreview());
        sharedViewController.onNeedUpdateSharedViewPosition();
        previewImageView.animate().cancel();
        previewImageView.setImageDrawable(imagesDataHolder.getPreview());
        previewImageView.setAlpha(1f);
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(bigImageLoadedReceiver);
        // Clears the shared preview so the next launch does not start with this session's image.
        imagesDataHolder.resetPreview();
        super.onDestroy();
    }

    /**
     * Called by the selected page when its full image is set; the flag decides whether the preview
     * fades out or vanishes at once.
     */
    public static void notifyBigImageLoaded(boolean isFromNetwork) {
        Intent updateIntent = new Intent(ImageViewActivity.EVENT_BIG_IMAGE_LOADED);
        updateIntent.putExtra(FROM_NETWORK, isFromNetwork);
        LocalBroadcastManager.getInstance(App.getInstance()).sendBroadcast(updateIntent);
    }
}
