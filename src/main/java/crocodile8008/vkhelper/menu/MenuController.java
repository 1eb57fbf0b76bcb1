/*
 * Drives the side navigation drawer. It colors the selected entry from the shared MenuSelect
 * state, shows the signed-in VK user's name and avatar, and fills a blurred background from the
 * first cached photo. The constructor registers two local broadcast receivers and a PhotoCache
 * listener, which destroy unregisters. init must run with the menu views before any receiver or
 * click path touches the view fields, and it may run again for a new view tree. Background images
 * go from PhotoCache to ImageFetcher, then to a worker thread for crop and blur, and back through
 * the handler.
 */
package crocodile8008.vkhelper.menu;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.vk.sdk.VKSdk;

import crocodile8008.vkhelper.App;
import crocodile8008.vkhelper.R;
import crocodile8008.vkhelper.helpers.Lo;
import crocodile8008.vkhelper.media.model.ImageFile;
import crocodile8008.vkhelper.media.storage.PhotoCache;
import crocodile8008.vkhelper.media.utils.images.BitmapCropper;
import crocodile8008.vkhelper.media.utils.images.Blur;
import crocodile8008.vkhelper.media.utils.images.ImageFetcher;
import crocodile8008.vkhelper.vk.VUserFetcher;
import crocodile8008.vkhelper.vk.model.VUser;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.List;

public class MenuController {
    /**
     * Actions for LocalBroadcastManager intents: one reloads the VK user data, the other resets
     * the shown user to the signed-out look.
     */
    public static final String EVENT_RELOAD_DATA = "MenuController reload";
    public static final String EVENT_RESET_USER = "MenuController reset user";

    /**
     * Bound to the looper of the constructing thread; background image updates are posted here, so
     * this must be the main thread.
     */
    @NonNull private final Handler handler = new Handler();
    /**
     * Holds the last blurred background so init can show it without decoding again; memory
     * pressure may clear it.
     */
    @NonNull private SoftReference<Bitmap> softBitmap = new SoftReference<>(null);

    /**
     * The menu width in pixels. It serves as the decode size, the crop limit and the base of the
     * blur argument.
     */
    private int side;
    private int avatarSide;
    private TextView textViewUser;
    private TextView textPhotos;
    private TextView textQueuedPhotos;
    private TextView textUploaded;
    private TextView textSettings;
    private TextView textOpenVK;
    private ImageView imageViewAvatar;

    private int defaultColor;
    private int selectedColor;

    @NonNull private final Context context;
    @NonNull private final MenuSelect menuSelect;
    /**
     * Weak references keep the controller from holding views alive; closeDrawer and getBgImageView
     * handle cleared references.
     */
    @NonNull private WeakReference<View> weakRootView = new WeakReference<>(null);
    @NonNull private WeakReference<DrawerLayout> drawer = new WeakReference<>(null);

    @NonNull private final BroadcastReceiver reloadVKDataReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // LocalBroadcastManager delivers on the main thread, so this Handler and the reload it
            // posts 1000 ms later run there too.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadVkData();
                }
            }, 1000);
        }
    };

    @NonNull private final BroadcastReceiver resetUserReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            resetUserInfo();
        }
    };


    @NonNull private final PhotoCache.NewFilesListener newFilesListener = new PhotoCache.NewFilesListener() {
        @Override
        public void onChange(@NonNull List<ImageFile> newFiles, @NonNull List<ImageFile> deletedFiles, @NonNull List<ImageFile> allFilesInCache, boolean isFirstUpdate) {
            // Any cache change passes true, which skips the soft-cached bitmap and reads the first
            // file again.
            updateBgImageOnTopFromCache(true);
        }
    };

    @NonNull
    private final PhotoCache photoCache = App.component().getPhotoCache();

    public MenuController(@NonNull Context context) {
        this.context = context;
        this.menuSelect = App.component().getMenuSelect();

        side = context.getResources().getDimensionPixelSize(R.dimen.left_menu_width);
        avatarSide = context.getResources().getDimensionPixelSize(R.dimen.avatar_side);

        defaultColor = context.getResources().getColor(R.color.textColorMain);
        selectedColor = context.getResources().getColor(R.color.textColorMenuSelected);

        // The listener can fire before init. If it does, getBgImageView returns null, and the
        // blurred result is only stored in softBitmap for init to show later.
        photoCache.addNewFilesListener(newFilesListener);

        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
        localBroadcastManager.registerReceiver(reloadVKDataReceiver, new IntentFilter(EVENT_RELOAD_DATA));
        localBroadcastManager.registerReceiver(resetUserReceiver, new IntentFilter(EVENT_RESET_USER));
    }

    public void init(@NonNull DrawerLayout drawer, @NonNull View rootMenuView) {
        // On a repeat init, the old views' click listeners are cleared through the old field
        // references before findViews replaces them.
        if (weakRootView.get() != null) resetListeners();
        weakRootView = new WeakReference<>(rootMenuView);
        this.drawer = new WeakReference<>(drawer);

        findViews(rootMenuView);
        setupListeners();
        // Passing false shows the soft-cached bitmap at once. The cache is read only when that
        // bitmap was cleared or no view exists.
        updateBgImageOnTopFromCache(false);
        updateSelection();
        loadVkData();

        textViewUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!VKSdk.isLoggedIn()) {
                    invokeActivityAuthInVK();
                }
            }
        });
    }

    private void resetUserInfo() {
        imageViewAvatar.setImageResource(R.drawable.ic_account_circle_white_48dp);
        textViewUser.setText(R.string.user_not_authorized);
    }

    /**
     * Does nothing while signed out. The first name is shown only when it isn't the fallback, and
     * the last name is appended under the same test: "Ann" with a fallback last name shows "Ann".
     * The avatar loads separately and is skipped for an empty URL.
     */
    private void loadVkData() {
        if (VKSdk.isLoggedIn()) {
            VUserFetcher userFetcher = App.component().getVUserFetcher();
            userFetcher.loadCurrentUser(new VUserFetcher.LoadListener() {
                @Override
                public void onReady(@NonNull VUser user) {
                    String userName = user.getName();
                    if (!userName.equals(VUser.FALLBACK_NAME)) {
                        String lastName = user.getLastName();

                        if (!lastName.equals(VUser.FALLBACK_NAME)) userName += " " + lastName;
                        textViewUser.setText(userName);
                    }

                    String url = user.getAvatarUrl_200();
                    if (TextUtils.isEmpty(url)) return;

                    // Picasso resizes to a square of avatarSide and center-crops, so non-square
                    // avatars fill the view.
                    Picasso.with(context)
                            .load(url)
                            .resize(avatarSide, avatarSide)
                            .centerCrop()
                            .into(imageViewAvatar);
                }
            }, true);
        }
    }

    private void invokeActivityAuthInVK() {
        // Sends the "vkAuth" action for whichever receiver starts sign-in.
        Intent intent = new Intent("vkAuth");
        LocalBroadcastManager.getInstance(App.getInstance()).sendBroadcast(intent);
    }

    private void resetListeners() {
        textPhotos.setOnClickListener(null);
        textQueuedPhotos.setOnClickListener(null);
        textUploaded.setOnClickListener(null);
        textSettings.setOnClickListener(null);
        textOpenVK.setOnClickListener(null);
    }

    private void findViews(View root) {
        textViewUser = (TextView) root.findViewById(R.id.textViewUser);
        textPhotos = (TextView) root.findViewById(R.id.textView);
        textQueuedPhotos = (TextView) root.findViewById(R.id.textView1);
        textUploaded = (TextView) root.findViewById(R.id.textView2);
        textSettings = (TextView) root.findViewById(R.id.textView3);
        textOpenVK = (TextView) root.findViewById(R.id.textView4);
        imageViewAvatar = (ImageView) root.findViewById(R.id.imageViewAvatar);
    }

    @SuppressLint("RtlHardcoded")
    private void setupListeners() {
        // Each of the four screen entries sets the state, recolors the entries, then closes the
        // drawer; MenuSelect also notifies its listener.
        textPhotos.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                menuSelect.setCurrentState(MenuSelect.DEVICE_PHOTOS);
                updateSelection();
                closeDrawer();
            }
        });

        textQueuedPhotos.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                menuSelect.setCurrentState(MenuSelect.QUEUED_TO_UPLOAD);
                updateSelection();
                closeDrawer();
            }
        });

        textUploaded.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                menuSelect.setCurrentState(MenuSelect.UPLOADED);
                updateSelection();
                closeDrawer();
            }
        });

        textSettings.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                menuSelect.setCurrentState(MenuSelect.SETTINGS);
                updateSelection();
                closeDrawer();
            }
        });

        textOpenVK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This entry leaves the state alone, which matches MenuSelect.setCurrentState
                // ignoring OPEN_VK.
                VKOpener.open(context);
                closeDrawer();
            }
        });
    }

    private void closeDrawer() {
        DrawerLayout drawerLayout = drawer.get();
        // Gravity.LEFT is fixed here, which is why setupListeners carries the RTL lint
        // suppression.
        if (drawerLayout != null) drawerLayout.closeDrawer(Gravity.LEFT);
    }

    private void updateSelection() {
        // All four entries are reset first, then at most one is highlighted. textOpenVK is never
        // recolored, since the state can't become OPEN_VK.
        textPhotos.setTextColor(defaultColor);
        textQueuedPhotos.setTextColor(defaultColor);
        textUploaded.setTextColor(defaultColor);
        textSettings.setTextColor(defaultColor);

        switch (menuSelect.getCurrentState()) {
            case MenuSelect.DEVICE_PHOTOS:
                textPhotos.setTextColor(selectedColor);
                break;

            case MenuSelect.QUEUED_TO_UPLOAD:
                textQueuedPhotos.setTextColor(selectedColor);
                break;

            case MenuSelect.UPLOADED:
                textUploaded.setTextColor(selectedColor);
                break;

            case MenuSelect.SETTINGS:
                textSettings.setTextColor(selectedColor);
                break;

        }
    }

    private void updateBgImageOnTopFromCache(boolean onlyFromStorage) {
        if (!onlyFromStorage) {
            Bitmap fromMem = softBitmap.get();
            ImageView imageViewBg = getBgImageView();
            if (fromMem != null && imageViewBg != null) {
                imageViewBg.setImageBitmap(fromMem);
                return;
            }
        }

        photoCache.getFirstImageFileAsync(new PhotoCache.ImageFileCallback() {
            @Override
            public void onReady(@Nullable ImageFile imageFile) {
                applyBitmapOnTopAsync(imageFile);
            }
        });
    }

    private void applyBitmapOnTopAsync(ImageFile firstFile) {
        // With no file or no local path, the current background stays.
        if (firstFile == null || firstFile.getLocalPath() == null) return;

        ImageFetcher imageFetcher = App.component().getImageFetcher();
        // The callback may run synchronously on this thread on a cache hit, or later on a pool
        // thread.
        imageFetcher.getLocalImageAsync(firstFile.getLocalPath(), side, side, new ImageFetcher.Callback() {
            @Override
            public void onEnd(@Nullable final Bitmap bitmap, boolean isFromMemory, @Nullable String loadedPath) {
                // Crop and blur run on their own thread, so neither the caller, possibly the main
                // thread, nor the decode pool does that work.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        applyBgImageOnTop(bitmap);
                    }
                }).start();
            }
        });
    }

    private void applyBgImageOnTop(@Nullable Bitmap bitmap) {
        if (bitmap == null) return;

        Lo.i("getLocalImageAsync onEnd: " + bitmap.getWidth() + " x " + bitmap.getHeight());

        final ImageView imageViewBg = getBgImageView();
        // Crops to a centered square of at most side, then blurs with side / 50 as the third
        // argument, for example 12 when side is 600.
        final Bitmap bitmapFinal = Blur.fastBlur(
                BitmapCropper.getCroppedBitmapBox(bitmap, side),
                1f, side / 50);

        handler.post(new Runnable() {
            @Override
            public void run() {
                // softBitmap is written on the handler's thread, the same thread that reads it in
                // updateBgImageOnTopFromCache.
                softBitmap = new SoftReference<>(bitmapFinal);
                if (imageViewBg != null) imageViewBg.setImageBitmap(bitmapFinal);
            }
        });
    }

    @Nullable
    private ImageView getBgImageView() {
        View root = weakRootView.get();
        // Looked up on each call, so it follows the current weakRootView and gives null once that
        // is cleared.
        return root == null ? null : (ImageView) root.findViewById(R.id.imageViewBg);
    }

    /**
     * Stops further broadcasts and cache callbacks, but loads already in flight can still finish
     * and post to the handler.
     */
    public void destroy() {
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
        localBroadcastManager.unregisterReceiver(reloadVKDataReceiver);
        localBroadcastManager.unregisterReceiver(resetUserReceiver);

        photoCache.removeNewFilesListener(newFilesListener);
    }
}
