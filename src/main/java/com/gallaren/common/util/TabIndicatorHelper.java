/*
 * Reaches into a TabLayout's private tab strip by reflection and gives every tab an equal share of
 * the width, with side margins set in dip.
 */
package com.gallaren.common.util;

import android.content.res.Resources;
import android.support.design.widget.TabLayout;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import java.lang.reflect.Field;

public class TabIndicatorHelper
{
  public static void setTabPadding(TabLayout tabLayout, int leftDip, int rightDip)
  {
    // TabLayout keeps its tab views in a private strip layout
    Class tabLayoutClass = tabLayout.getClass();
    Field tabStripField;
    try
    {
      tabStripField = tabLayoutClass.getDeclaredField("slidingTabIndicator");
    }
    catch (NoSuchFieldException e)
    {
      e.printStackTrace();
      tabStripField = null;
    }
    // When the field is absent or cannot be read, the method returns without changing anything.
    if (tabStripField == null)
      return;
    tabStripField.setAccessible(true);
    LinearLayout tabStrip;
    try
    {
      tabStrip = (LinearLayout)tabStripField.get(tabLayout);
    }
    catch (IllegalAccessException e)
    {
      e.printStackTrace();
      tabStrip = null;
    }
    if (tabStrip == null)
      return;
    // Unit 1 is dip, converted with the system display metrics, so 8 dip at density 2.0 becomes 16
    // px, truncated to int.
    int leftMargin = (int)TypedValue.applyDimension(1, leftDip, Resources.getSystem().getDisplayMetrics());
    int rightMargin = (int)TypedValue.applyDimension(1, rightDip, Resources.getSystem().getDisplayMetrics());
    for (int i = 0; i < tabStrip.getChildCount(); i++)
    {
      View tabView = tabStrip.getChildAt(i);
      tabView.setPadding(0, 0, 0, 0);
      // Width 0 with weight 1 and full height splits the strip evenly among the tabs; each tab's
      // own padding is zeroed first so only the margins separate them.
      LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, -1, 1.0F);
      layoutParams.leftMargin = leftMargin;
      layoutParams.rightMargin = rightMargin;
      tabView.setLayoutParams(layoutParams);
      tabView.invalidate();
    }
  }
}
