/*
 * Fetches profile choices from the server, shows pickers for them and reports the picks to the
 * calling screen. The context passed in must implement SelectionListener, since each entry point
 * casts it, and the career dialog also casts it to Activity. Provinces and careers are cached on
 * the shared instance after their first successful load, so later calls open the picker at once
 * without a request; favorites are fetched anew each time. Request errors are ignored, which
 * leaves the cache empty, so no picker appears and the next call tries again.
 */
package com.gallaren.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.gallaren.common.CityPicker.CityPickerDialog;
import com.gallaren.common.network.ApiRequest;
import com.gallaren.common.network.RequestManager;
import com.gallaren.common.network.ResponseListener;
import com.gallaren.model.bean.CityBean;
import com.gallaren.model.bean.IdName;
import com.gallaren.model.bean.ProvinceBean;
import com.gallaren.model.bean.UserFavorite;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ProfileSelector
{
  /**
   * Created on the first getInstance call; being static, it and its cached lists last as long as
   * the process.
   */
  static ProfileSelector instance = null;
  /**
   * careers and careerNames are filled together, so index i in careerNames names careers.get(i);
   * the dialog relies on this to map a tapped row back to its IdName.
   */
  ArrayList<IdName> careers = null;
  private String[] careerNames;
  ArrayList<ProvinceBean> provinces = null;

  public static ProfileSelector getInstance()
  {
    if (instance == null)
      instance = new ProfileSelector();
    return instance;
  }

  public void loadFavorites(Context context)
  {
    // Throws ClassCastException if the context does not implement SelectionListener.
    final SelectionListener listener = (SelectionListener)context;
    RequestManager.getInstance().getRequest(new ApiRequest()
    {
      @Override
      public String getUrl()
      {
        return ApiUrls.rootUrl("api/student/favorite");
      }

      @Override
      public String getApiVersion()
      {
        return "3.7";
      }

      @Override
      public boolean showWaitDialog()
      {
        return false;
      }

      @Override
      public ResponseListener getRespListener()
      {
        return new ResponseListener()
        {
          @Override
          public void requestSuccess(String response)
          {
            ArrayList favorites = (ArrayList)JsonUtils.fromJson(response, new TypeToken<ArrayList<UserFavorite>>()
            {
            }
            .getType());
            // The list is delivered only when fromJson returns non-null; an empty list is still
            // passed on.
            if ((favorites != null) && (listener != null))
              listener.onFavoritesLoaded(favorites);
          }

          @Override
          public void requestError(VolleyError error)
          {
          }

          @Override
          public void noConnectionError(VolleyError error)
          {
          }
        };
      }
    }
    , context);
  }

  public void showCityPicker(Context context)
  {
    // A cached province list skips the network; otherwise loadProvinces fetches the list and opens
    // the picker from its success callback.
    if (this.provinces != null)
    {
      pickCity(context);
      return;
    }
    loadProvinces(context);
  }

  private void pickCity(Context context)
  {
    final SelectionListener listener = (SelectionListener)context;
    CityPickerDialog cityPickerDialog = new CityPickerDialog(context, this.provinces);
    cityPickerDialog.setListener(new CityPickerDialog.OnCityPickListener()
    {
      @Override
      public void onCancel()
      {
      }

      @Override
      public void onConfirm(int provinceIndex, int cityIndex, String provinceName, String cityName)
      {
        Logger.debug(provinceIndex + ">>" + provinceIndex + ">>" + cityName);
        if (listener != null)
        {
          // The dialog reports indices, which are resolved against the cached list: the province
          // at provinceIndex, then the city at cityIndex in its getSon() list.
          ProvinceBean province = ProfileSelector.this.provinces.get(provinceIndex);
          listener.onCitySelected(province, (CityBean)province.getSon().get(cityIndex));
        }
      }
    });
    cityPickerDialog.show();
  }

  private void loadProvinces(final Context context)
  {
    RequestManager.getInstance().getRequest(new ApiRequest()
    {
      @Override
      public String getUrl()
      {
        return ApiUrls.rootUrl("api/student/city");
      }

      @Override
      public String getApiVersion()
      {
        return "3.7";
      }

      @Override
      public Map<String, String> getGETMethodParams()
      {
        Map<String, String> params = new HashMap<String, String>();
        params.put("pid", "-1");
        return params;
      }

      @Override
      public boolean showWaitDialog()
      {
        return false;
      }

      @Override
      public ResponseListener getRespListener()
      {
        return new ResponseListener()
        {
          @Override
          public void requestSuccess(String response)
          {
            Type type = new TypeToken<ArrayList<ProvinceBean>>()
            {
            }
            .getType();
            // The list is cached before the picker opens, so a later showCityPicker reuses it.
            ProfileSelector.this.provinces = ((ArrayList)JsonUtils.fromJson(response, type));
            ProfileSelector.this.pickCity(context);
          }

          @Override
          public void requestError(VolleyError error)
          {
          }

          @Override
          public void noConnectionError(VolleyError error)
          {
          }
        };
      }
    }
    , context);
  }

  public void showCareerPicker(Context context, IdName selected)
  {
    if (this.careers != null)
    {
      showCareerDialog(context, selected);
      return;
    }
    loadCareers(context, selected);
  }

  private void loadCareers(final Context context, final IdName selected)
  {
    RequestManager.getInstance().getRequest(new ApiRequest()
    {
      @Override
      public String getUrl()
      {
        return ApiUrls.rootUrl("api/student/career");
      }

      @Override
      public String getApiVersion()
      {
        return "3.7";
      }

      @Override
      public boolean showWaitDialog()
      {
        return false;
      }

      @Override
      public ResponseListener getRespListener()
      {
        return new ResponseListener()
        {
          @Override
          public void requestSuccess(String response)
          {
            Type type = new TypeToken<ArrayList<IdName>>()
            {
            }
            .getType();
            // Replaces any earlier list, and careerNames is rebuilt at the same size so the two
            // stay in step.
            ProfileSelector.this.careers = ((ArrayList)JsonUtils.fromJson(response, type));
            ProfileSelector.this.careerNames = new String[ProfileSelector.this.careers.size()];
            int i = 0;
            for (IdName career : ProfileSelector.this.careers)
            {
              ProfileSelector.this.careerNames[i] = career.getName();
              i++;
            }
            ProfileSelector.this.showCareerDialog(context, selected);
          }

          @Override
          public void requestError(VolleyError error)
          {
          }

          @Override
          public void noConnectionError(VolleyError error)
          {
          }
        };
      }
    }
    , context);
  }

  /**
   * Finds the position of selected in careerList by matching both id and name, with 0 as the
   * default.
   */
  private int indexOfCareer(ArrayList<IdName> careerList, IdName selected)
  {
    int index = 0;
    if (selected != null)
    {
      index = 0;
      int position = 0;
      for (IdName career : careerList)
      {
        // Later matches overwrite earlier ones, so the last match wins: with [{1, "A"}, {2, "B"}]
        // and selected {2, "B"} the result is 1, and a null or unmatched selection gives 0, which
        // preselects the first row.
        index = career.getId() == selected.getId() && career.getName().equals(selected.getName()) ? position : index;
        position++;
      }
    }
    return index;
  }

  private void showCareerDialog(Context context, IdName selected)
  {
    final SelectionListener listener = (SelectionListener)context;
    // Computed each time the dialog opens, so the preselection follows the selected argument of
    // this call rather than an earlier one.
    int checkedIndex = indexOfCareer(this.careers, selected);
    // A single-choice list with checkedIndex preselected; tapping any row reports the matching
    // career and closes the dialog at once.
    new com.liuguangqiang.materialdialog.MaterialDialog.Builder((Activity)context).setTitle("选择职业").setSingleChoiceItems(this.careerNames, checkedIndex, new DialogInterface.OnClickListener()
    {
      @Override
      public void onClick(DialogInterface dialog, int which)
      {
        if (listener != null)
        {
          IdName career = ProfileSelector.this.careers.get(which);
          listener.onCareerSelected(career);
        }
        dialog.dismiss();
      }
    }).create().show();
  }

  /**
   * Implemented by the screen passed as context; each callback fires only after its data has
   * loaded and, for career and city, after the user makes a choice.
   */
  public static abstract interface SelectionListener
  {
    public abstract void onCareerSelected(IdName career);

    public abstract void onCitySelected(ProvinceBean province, CityBean city);

    public abstract void onFavoritesLoaded(ArrayList<UserFavorite> favorites);
  }
}
