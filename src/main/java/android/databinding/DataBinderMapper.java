package android.databinding;

import android.view.View;

import com.gallaren.metronome.databinding.ActivityMainBinding;
import com.gallaren.metronome.databinding.ActivityMetronomeBinding;
import com.gallaren.metronome.databinding.ViewMetronomeBinding;

/**
 * The layout-to-binding map that the data binding build step generates for this app, read by
 * DataBindingUtil. The layouts are matched by resource name, so the map holds no layout ids.
 */
class DataBinderMapper {

    final static int TARGET_MIN_SDK = 14;

    public DataBinderMapper() {
    }

    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        String name = view.getResources().getResourceEntryName(layoutId);
        if ("activity_main".equals(name)) {
            return ActivityMainBinding.bind(view, bindingComponent);
        }
        if ("activity_metronome".equals(name)) {
            return ActivityMetronomeBinding.bind(view, bindingComponent);
        }
        if ("view_metronome".equals(name)) {
            return ViewMetronomeBinding.bind(view, bindingComponent);
        }
        if ("activity_mycourses".equals(name)) {
            return com.gallaren.databinding.MyCoursesBinding.bind(view, bindingComponent);
        }
        return null;
    }

    ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        // None of the app's binding layouts has a merge root, so there is no multi-root binding.
        return null;
    }

    int getLayoutId(String tag) {
        // A tag reads "layout/<name>_0"; the id is looked up by that name in the metronome's R.
        if (tag == null || !tag.startsWith("layout/")) {
            return 0;
        }
        String name = tag.substring("layout/".length());
        int end = name.lastIndexOf('_');
        if (end > 0) {
            name = name.substring(0, end);
        }
        try {
            return Class.forName("com.gallaren.metronome.R$layout").getField(name).getInt(null);
        } catch (Exception e) {
            return 0;
        }
    }

    String convertBrIdToString(int id) {
        // 3 is the viewModel variable, the id the bindings announce in notifyPropertyChanged.
        if (id == 0) {
            return "_all";
        }
        return id == 3 ? "viewModel" : null;
    }
}
