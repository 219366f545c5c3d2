/*
 * Hosts three child fragments in one container and switches between them with radio buttons; a
 * search icon opens SearchSongActivity. Each child fragment is created on its first selection and
 * afterwards only hidden or shown, so it keeps its state while this fragment lives. The static
 * isMyExercisesFragment flag lets other code ask for the third tab at the next onResume, and it is
 * cleared once applied. onResume and onPause mark the start and end of "Practice_Page" through
 * MobclickAgentUtil.
 */
package com.gallaren.ui.activities.training;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.gallaren.R;
import com.gallaren.ui.base.BaseFragment;
import com.gallaren.utils.LogUtil;
import com.gallaren.utils.MobclickAgentUtil;

/**
 * 练歌房
 */
public class TabTrainingFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Static, so it is shared by every instance; it is read and cleared only in onResume.
     */
    public static boolean isMyExercisesFragment = false;
    private RadioButton lyp_rb_chose_song;
    private RadioButton lyp_rb_local_accompany;
    private RadioButton lyp_rb_my_songs;
    /**
     * The child manager ties the nested fragments to this fragment's lifecycle rather than the
     * activity's.
     */
    private FragmentManager fragmentManager;

    /**
     * The three fragment fields stay null until their tab is first selected.
     */
    private TrChoseSongFragment songFragment;
    private TrLocalAccompanyFragment accompanyFragment;
    private TrMyExercisesFragment exercisesFragment;

    public ImageView lyp_img_search;


    @Override
    protected int getFrameLayoutId() {
        return R.layout.activity_tab_training;
    }

    @Override
    protected void setupViews() {
        this.fragmentManager = getChildFragmentManager();
        // 搜索图标
        this.lyp_img_search = (ImageView) mInflaterView.findViewById(R.id.lyp_img_search);
        this.lyp_rb_chose_song = (RadioButton) mInflaterView.findViewById(R.id.lyp_rb_chose_song);
        this.lyp_rb_local_accompany = (RadioButton) mInflaterView.findViewById(R.id.lyp_rb_local_accompany);
        this.lyp_rb_my_songs = (RadioButton) mInflaterView.findViewById(R.id.lyp_rb_my_songs);

        this.lyp_rb_chose_song.setOnClickListener(this);
        this.lyp_rb_local_accompany.setOnClickListener(this);
        this.lyp_rb_my_songs.setOnClickListener(this);
        this.lyp_img_search.setOnClickListener(this);

        // The first tab is shown as soon as the views are set up.
        setTabSelection(0);
    }

    @Override
    protected void initialized() {
        LogUtil.d("TabTrainingFragment initialized...");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgentUtil.onPageEnd("Practice_Page");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgentUtil.onPageStart("Practice_Page");
        // setChecked does not fire the OnClickListener, so the tab is switched explicitly after
        // checking the button.
        if (isMyExercisesFragment) {
            this.lyp_rb_my_songs.setChecked(true);
            setTabSelection(2);
            // Cleared here, so later resumes do not force the third tab again.
            isMyExercisesFragment = false;
        }
    }

    /**
     * 根据传入的index参数来设置选中的tab页。
     *
     * @param index 每个tab页对应的下标。0表示精选弹琴，1表示本地伴奏，2表示我的乐谱。
     */
    public void setTabSelection(int index) {
        // 开启一个Fragment事务
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // 先隐藏掉所有的Fragment，以防止有多个Fragment显示在界面上的情况
        hideFragments(transaction);
        // An index outside 0 to 2 commits a transaction that only hides fragments, leaving the
        // container blank.
        switch (index) {
            case 0:
                if (songFragment == null) {
                    // 如果songFragment为空，则创建一个并添加到界面上
                    songFragment = new TrChoseSongFragment();
                    // For example, the first tap on tab 1 adds accompanyFragment, while returning
                    // to tab 0 just shows the existing songFragment.
                    transaction.add(R.id.lyp_tab_content, songFragment);
                } else {
                    // 如果songFragment不为空，则直接将它显示出来
                    transaction.show(songFragment);
                }
                break;
            case 1:
                if (accompanyFragment == null) {
                    accompanyFragment = new TrLocalAccompanyFragment();
                    transaction.add(R.id.lyp_tab_content, accompanyFragment);
                } else {
                    transaction.show(accompanyFragment);
                }
                break;
            case 2:
                if (exercisesFragment == null) {
                    exercisesFragment = new TrMyExercisesFragment();
                    transaction.add(R.id.lyp_tab_content, exercisesFragment);
                } else {
                    transaction.show(exercisesFragment);
                }
                break;
            default:
                break;
        }
        // commit schedules the transaction, which the FragmentManager applies asynchronously
        // rather than before commit returns.
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lyp_img_search:
                // mActivity comes from BaseFragment and is used as the Intent's context.
                this.startActivity(new Intent(this.mActivity, SearchSongActivity.class));
                break;
            case R.id.lyp_rb_chose_song: //精选弹琴
                setTabSelection(0);
                break;
            case R.id.lyp_rb_local_accompany: //本地伴奏
                setTabSelection(1);
                break;
            case R.id.lyp_rb_my_songs: //我的乐谱
                setTabSelection(2);
                break;
            default:
                break;
        }

    }

    /**
     * 将所有的Fragment都置为隐藏状态。
     *
     * @param transaction 用于对Fragment执行操作的事务
     */
    private void hideFragments(FragmentTransaction transaction) {
        // A tab that was never opened has no fragment to hide, hence each null check.
        if (songFragment != null) {
            transaction.hide(songFragment);
        }
        if (accompanyFragment != null) {
            transaction.hide(accompanyFragment);
        }
        if (exercisesFragment != null) {
            transaction.hide(exercisesFragment);
        }
    }
}
