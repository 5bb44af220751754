package com.callavel.music.ui.fragments;

import com.callavel.music.R;
import com.callavel.music.ui.activities.MusicActivity;

public class SearchFragment extends BaseFragment {

    public static SearchFragment newInstance() {
        return new SearchFragment();
    }

    @Override
    public int getLayoutID() {
        return R.layout.fragment_search_results;
    }

    @Override
    public MusicActivity.FragmentType getFragmentType() {
        return MusicActivity.FragmentType.SEARCH;
    }
}
