package pager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import app.conversion.ConversionFragment;
import app.conversion.FileListFragment;

/**
 * The two pages of the convert screen: 0 the file list, 1 the conversion settings. The adapter
 * tags them "f0" and "f1", the tags ConvertActivity finds them by.
 */
public final class ConvertPagerAdapter extends FragmentStateAdapter {

    public ConvertPagerAdapter(FragmentActivity activity) {
        super(activity);
    }

    @Override
    public int getItemCount() {
        return 2;
    }

    @Override
    public Fragment createFragment(int position) {
        return position == 0 ? new FileListFragment() : new ConversionFragment();
    }
}
