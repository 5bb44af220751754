/*
 * Base for fragments hosted by MusicActivity. It keeps a reference to the host, inflates the
 * layout given by getLayoutID, binds views with ButterKnife, and creates a new CompositeDisposable
 * each time the view is created. On start it reports the subclass's FragmentType to the host
 * through switchFragment. When the view is destroyed it unbinds the views and disposes every
 * subscription that was passed to run.
 */
package com.callavel.music.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.callavel.music.ui.activities.MusicActivity;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public abstract class BaseFragment extends Fragment {

    /**
     * MusicActivity that hosts this fragment.
     */
    private MusicActivity musicActivity;

    /**
     * To manage ButterKnife
     */
    private Unbinder unbinder;

    /**
     * Disposable bag for RxJava.
     */
    protected CompositeDisposable compositeDisposable;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host is stored only when it is a MusicActivity; otherwise it stays null until
        // onCreate tries getActivity.
        if (context instanceof MusicActivity)
            this.musicActivity = (MusicActivity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fallback for when onAttach did not set the host; the cast throws ClassCastException if
        // the activity is not a MusicActivity.
        if (musicActivity == null)
            musicActivity = (MusicActivity) getActivity();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutID(), container, false);
        unbinder = ButterKnife.bind(this, view);
        // A fresh bag is needed for each view, because onDestroyView disposes the old one, and a
        // disposed CompositeDisposable disposes anything later added to it.
        compositeDisposable = new CompositeDisposable();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Skipped while no host is set, for example after onDetach has cleared it.
        if (musicActivity != null)
            musicActivity.switchFragment(getFragmentType(), true);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        musicActivity = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
        }

        if (compositeDisposable != null)
            compositeDisposable.dispose();
    }

    @LayoutRes
    public abstract int getLayoutID();

    public abstract MusicActivity.FragmentType getFragmentType();

    /**
     * Before the first onCreateView the bag is null, so the disposable is neither tracked nor
     * disposed here; after onDestroyView the bag is disposed, so RxJava disposes the added one at
     * once.
     */
    public void run(Disposable disposable) {

        if (compositeDisposable != null)
            compositeDisposable.add(disposable);
    }

    /**
     * Null before the host is set and again after onDetach.
     */
    public MusicActivity getMusicActivity() {
        return musicActivity;
    }
}
