/*
 * Binds a video screen under a LinearLayoutCompat root: two image buttons, a ViewStub, a platform
 * VideoView, a Media3 PlayerView and a progress bar. inflate builds the tree from
 * LayoutRes2.videoPlayerLayout and passes the root to bind. bind requires all six children and
 * stops at the first missing one.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ProgressBar;
import android.widget.VideoView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.media3.ui.PlayerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ir.velvania.mresalat.LayoutRes2;
import ir.velvania.mresalat.ResourceIds;

public final class VideoPlayerBinding2 implements ViewBinding {
    private final LinearLayoutCompat root;

    public final AppCompatImageButton firstButton;

    public final AppCompatImageButton secondButton;

    /**
     * Holds the ViewStub as found at bind time. Once the stub is inflated it is replaced in the
     * hierarchy, so this field keeps pointing at the stub rather than at the views it inflated.
     */
    public final ViewStub stub;

    public final VideoView videoView;

    public final PlayerView playerView;

    public final ProgressBar progressBar;

    private VideoPlayerBinding2(LinearLayoutCompat root,
                                AppCompatImageButton firstButton,
                                AppCompatImageButton secondButton,
                                ViewStub stub,
                                VideoView videoView,
                                PlayerView playerView,
                                ProgressBar progressBar) {
        this.root = root;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.stub = stub;
        this.videoView = videoView;
        this.playerView = playerView;
        this.progressBar = progressBar;
    }

    @Override
    public LinearLayoutCompat getRoot() {
        return root;
    }

    /**
     * A ViewStub that has not been inflated is a View carrying its own id, so it is found the same
     * way as the others. The six lookups are nested, so each runs only after the earlier ones
     * succeeded.
     */
    public static VideoPlayerBinding2 bind(View rootView) {
        int id;
        id = ResourceIds.videoPlayerFirstButton;
        AppCompatImageButton firstButton = ViewBindings.findChildViewById(rootView, id);
        if (firstButton != null) {
            id = ResourceIds.videoPlayerSecondButton;
            AppCompatImageButton secondButton = ViewBindings.findChildViewById(rootView, id);
            if (secondButton != null) {
                id = ResourceIds.videoPlayerStub;
                ViewStub stub = ViewBindings.findChildViewById(rootView, id);
                if (stub != null) {
                    id = ResourceIds.videoView;
                    VideoView videoView = ViewBindings.findChildViewById(rootView, id);
                    if (videoView != null) {
                        id = ResourceIds.playerView;
                        PlayerView playerView = ViewBindings.findChildViewById(rootView, id);
                        if (playerView != null) {
                            id = ResourceIds.videoPlayerProgressBar;
                            ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
                            if (progressBar != null) {
                                return new VideoPlayerBinding2((LinearLayoutCompat) rootView, firstButton, secondButton, stub, videoView, playerView, progressBar);
                            }
                        }
                    }
                }
            }
        }
        // id names the first lookup that returned null. For example, with both buttons and the
        // stub present but videoView absent, the message reports videoView and playerView is never
        // searched.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static VideoPlayerBinding2 inflate(LayoutInflater inflater, ViewGroup parent,
                                                 boolean attachToParent) {
        // Inflated detached so the layout root is returned. When attachToParent is true the root
        // is added here, and parent must be non-null.
        View root = inflater.inflate(LayoutRes2.videoPlayerLayout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
