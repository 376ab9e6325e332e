/*
 * Fills a weather card from a root view: it looks up the child views, then either fetches weather
 * at once or, with no stored latitude, shows a no-location state and waits for a tap. Tapping
 * requests location permissions, and a successful location lookup runs the same fetch. A
 * successful response with state true fills city, condition, temperature and icon, and rebinds the
 * tap to open a detail page. A failed response shows the no-data view instead. In either case the
 * city name may come from the stored address when it contains 市.
 */
package com.fenralia.app.newsmodule.view

import android.Manifest
import android.content.Intent
import android.location.Location
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.fenralia.app.assembly.common.BaseIJsonParseable
import com.fenralia.app.assembly.interfaces.LoadNetworkBack
import com.fenralia.app.assembly.util.load
import com.fenralia.app.model.interfaces.ILocation
import com.fenralia.app.model.interfaces.PermissionUtil
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.activity.WeatherDetailH5Activity
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.okpermission.PermissionLauncher

import org.json.JSONObject

class WeatherSetter(val view: View) {

    var city: TextView
    var weatherTx: TextView
    var temperature: TextView
    var weatherIcon: ImageView
    var noData: View

    /**
     * initView reads all five view fields, so it must run after they are assigned.
     */
    init {
        city = view.findViewById(R.id.city)
        weatherTx = view.findViewById(R.id.weather)
        temperature = view.findViewById(R.id.temperature)
        weatherIcon = view.findViewById(R.id.weather_icon)
        noData = view.findViewById(R.id.noData)
        initView()
    }

    private fun initView() {
        city.visibility = View.INVISIBLE
        // A null or empty stored latitude counts as having no location.
        if (TextUtils.isEmpty(AppFactoryGlobalConfig.getLatitude())) {
            setNoData(true)
            // This tap handler exists only in the no-location state, and optData later replaces it
            // with the detail-page handler.
            view.setOnClickListener {
                PermissionLauncher().with(view.context as FragmentActivity)
                    .denied {
                    }
                    .granted {
                        // A denial or a failed lookup does nothing, so the card stays in the
                        // no-location state and can be tapped again.
                        PermissionUtil.getLocation(view.context, object : ILocation {
                            override fun onLocation(location: Location) {
                                getWeather()
                            }

                            override fun onFail() {

                            }

                        })
                    }
                    .request(
                        permissions = arrayOf(
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS
                        ), permissionHint = arrayOf("位置信息授权提示"),
                        permissionDesc = arrayOf("为了实现当前位置的天气信息，须访问位置相关权限。您如果拒绝开启，将无法使用上述功能。")
                    )
            }
        } else getWeather()

    }

    fun getWeather() {
        DataInvokeUtil.getWeather(
            AppFactoryGlobalConfig.getLatitude(),
            AppFactoryGlobalConfig.getLongitude(),
            "0", "xinzhi",
            object : LoadNetworkBack<BaseIJsonParseable>() {
                override fun Success(result: BaseIJsonParseable) {
                    // A response with state false is treated like a network failure and shows the
                    // no-data state.
                    if (result.state) optData(result.orginData.optJSONObject("data"))
                    else setNoData(false)
                }

                override fun Failure(obj: Any) = setNoData(false)

                override fun otherData(result: String) {
                }
            }, BaseIJsonParseable()
        )
    }

    private fun optData(jsonObject: JSONObject?) {
        noData.visibility = View.GONE
        city.visibility = View.VISIBLE
        weatherTx.visibility = View.VISIBLE
        // If jsonObject is null, this is null, and the detail page then gets a null WEATHER_URL
        // extra.
        val xzWeather = jsonObject?.optString("xz_weather", "")
        val data = jsonObject?.optJSONObject("today")
        // The path from the response is only a default. For example, if locality has no 市 but
        // subAdminArea does, subAdminArea replaces it.
        city.text = data?.optString("path")

        val address = AppFactoryGlobalConfig.locationAddress
        // isNullOrEmpty rules out a null locality, so the contains call right after it cannot hit
        // null.
        if (address != null && address.locality.isNullOrEmpty().not()) {
            if (address.locality.contains("市")) {
                city.text = address.locality
            } else if (address.subAdminArea?.contains("市") == true) {
                city.text = address.subAdminArea
            }
        }
        city.visibility = View.VISIBLE
        weatherTx.text = data?.optString("weather")
        // A missing today object gives the text null followed by the degree sign, because the
        // template prints null.
        temperature.text = "${data?.optString("temperature")}°"

        load(weatherIcon, data?.optString("weather_icon"))
        // Replaces any earlier permission-request handler, so once weather is loaded, a tap opens
        // the detail page instead.
        view.setOnClickListener {
            view.context.startActivity(Intent(view.context, WeatherDetailH5Activity::class.java).apply {
                putExtra("WEATHER_URL", xzWeather)
            })
        }
    }

    /**
     * true is passed only when no latitude is stored. false is passed when a fetch fails, which
     * also hides the condition text and shows the noData view.
     */
    private fun setNoData(no: Boolean) {
        if (no) {
            city.text = "未获取位置"
        } else {
            val address = AppFactoryGlobalConfig.locationAddress
            if (address != null) {
                city.visibility = View.VISIBLE
                if (address.locality?.contains("市") == true) {
                    city.text = address.locality
                } else if (address.subAdminArea?.contains("市") == true) {
                    city.text = address.subAdminArea
                }
            }
            weatherTx.visibility = View.GONE
            noData.visibility = View.VISIBLE
        }
        // Both branches reset the icon to the no-data image, so an icon loaded earlier does not
        // stay after a failure.
        weatherIcon.setImageResource(R.drawable.weather_no_data)
        // This undoes the INVISIBLE set in initView, so the city line shows even when the address
        // gives no matching name.
        city.visibility = View.VISIBLE

    }
}
