/*
 * Looks up a phone number's location details over HTTP and shows them on MainActivity.
 * doInBackground posts the activity's phoneNumber as a form off the UI thread and returns the
 * parsed JSON or null; onPostExecute copies the result fields into the activity's strings and text
 * views, hides the progress layout and shows either the message layout or an error toast.
 * MainActivity.searchNumber sets phoneNumber before it executes the task.
 */
package com.jalvera.main;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

final class LookupTask extends AsyncTask {

	final MainActivity activity;

	LookupTask(MainActivity activity) {
		this.activity = activity;
	}

	private JSONObject httpRequest() {
		JSONObject jsonobj = null;
		try {
			List params = new ArrayList();
			params.add(new BasicNameValuePair("phone", activity.phoneNumber));
			params.add(new BasicNameValuePair("key",
					"YOUR_API_KEY"));
			params.add(new BasicNameValuePair("dtype", "json"));
			// The endpoint can be overridden with the lookup.url system property; otherwise the
			// built-in address is used.
			HttpPost httppost = new HttpPost(System.getProperty("lookup.url", "http://apis.juhe.cn/mobile/get"));
			httppost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			HttpResponse httpresponse = new DefaultHttpClient()
					.execute(httppost);
			int statusCode = httpresponse.getStatusLine().getStatusCode();
			// Any status other than 200 is thrown and caught below, so the method returns null
			// just as it does for network or JSON parse failures.
			if (statusCode == 200) {
				String json = EntityUtils.toString(httpresponse.getEntity());
				jsonobj = new JSONObject(json);
			} else {
				throw new Exception("StatusCode is " + statusCode);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonobj;
	}

	protected final Object doInBackground(Object obj[]) {
		return httpRequest();
	}

	protected final void onPostExecute(Object obj) {
		JSONObject jsonobj = (JSONObject) obj;
		super.onPostExecute(jsonobj);
		JSONObject jres = null;
		// Reset so a code left by an earlier lookup has no effect when this request failed.
		activity.errorCode = 0;
		// 请求失败时没有响应数据
		if (jsonobj != null) {
			try {
				activity.errorCode = jsonobj.getInt("error_code");
				// jres is set only once the result object parses; a later missing field still
				// leaves it non-null, so the message layout is shown with whatever fields were
				// already filled.
				jres = jsonobj.getJSONObject("result");
				activity.province = jres.getString("province");
				activity.city = jres.getString("city");
				activity.zipCode = jres.getString("zip");
				activity.company = jres.getString("company");
				activity.areaCode = jres.getString("areacode");
				activity.cardType = jres.getString("card");
				activity.cardLocalView.setText(activity.province + "-"
						+ activity.city);
				activity.cardTypeView.setText(activity.cardType);
				activity.areaCodeView.setText(activity.areaCode);
				activity.zipView.setText(activity.zipCode);
				activity.phoneNumberView.setText(activity.searchInput.getText().toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		activity.progressLayout.setVisibility(View.GONE);
		if (jres != null || activity.errorCode == 201103) {
			activity.messageLayout.setVisibility(View.VISIBLE);
		} else {
			Toast.makeText(activity, "访问服务器异常", Toast.LENGTH_SHORT).show();
		}
		// For error code 201103 the views get the placeholder text instead of stale values, and
		// the toast above is skipped.
		if (activity.errorCode == 201103) {
			activity.phoneNumberView.setText(activity.searchInput.getText().toString());
			activity.cardLocalView.setText("无结果");
			activity.cardTypeView.setText("无结果");
			activity.areaCodeView.setText("无结果");
			activity.zipView.setText("无结果");
		}
	}
}
