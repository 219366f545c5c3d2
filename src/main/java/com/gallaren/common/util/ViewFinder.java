/*
 * Returns a typed child view by id, reusing an earlier result for the same parent and id instead
 * of calling findViewById again.
 */
package com.gallaren.common.util;

import android.util.SparseArray;
import android.view.View;

public class ViewFinder
{
  // caches looked-up child views in the parent's tag
  public static <T extends View> T findView(View view, int id)
  {
    // The parent's tag must be unused or already this SparseArray, or the cast fails.
    SparseArray views = (SparseArray)view.getTag();
    if (views == null)
    {
      views = new SparseArray();
      view.setTag(views);
    }
    View child = (View)views.get(id);
    if (child == null)
    {
      child = view.findViewById(id);
      views.put(id, child);
    }
    return (T)child;
  }
}
