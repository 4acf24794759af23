package com.zennolor.asc.cse.lch.welleza.ui.connectionhelp;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.webkit.WebViewFragment;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zennolor.asc.cse.lch.welleza.WelleZaFunction;
import com.zennolor.asc.cse.lch.welleza.R;

import java.net.URISyntaxException;
import java.util.List;

import app.util.AppLog;
import app.util.DialogBuilder;

/**
 * T@lker接続に関して、スマートフォンとナビの設定が完了できているか否かを判定ための接続ガイドを表示するWebViewFragment <br/>
 *
 */
public class DppConnectionHelpWebViewFragment extends WebViewFragment
{
	private static final String TAG = DppConnectionHelpWebViewFragment.class.getSimpleName();

	/**
	 * Maker choices parsed from the page's carmaker parameter. None stands for a missing or
	 * unrecognised value and makes getResolveUrl go back to the start page.
	 */
	private enum NaviMaker {
		Honda,
		Nissan,
		Mitsubishi,
		Suzuki,
		Daihatsu,
		Subaru,
		Others,
		None
	}

	/**
	 * Created once in onCreate. Because the instance is retained, this same client is attached to
	 * each new WebView in onActivityCreated.
	 */
	private WebViewClient webViewClient;
	private AlertDialog installedAppDialog;
	/**
	 * Replaced by showProgressDialog and cleared by dismissProgressDialog; both methods are
	 * synchronized on the fragment.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Checked by showTalkerNotInstalledDialog so that a second tap on the link does not stack
	 * another notice.
	 */
	private AlertDialog notInstalledDialog;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		webViewClient = new ConnectionHelpWebViewClient();
		// configChange時に、Fragmentを再生成したくないので、リタイン
		setRetainInstance(true);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		WebView webView = getWebView();
		// The client is set before loadUrl, so links on the very first page already reach
		// ConnectionHelpWebViewClient.
		webView.setWebViewClient(webViewClient);
        // キャッシュを使用しない
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.loadUrl("https://vendor.example/car/navi/drivetalker/connect_help/index.html");
	}

	@Override
	public void onDestroyView()
	{
		WebView webView = getWebView();
		// WebViewの状態を初期化
		webView.clearFormData();
		// removeAllCookie below acts on the cookie store shared by every WebView in the process,
		// not only this one.
		webView.clearHistory();
        // Cookieを削除
        CookieManager.getInstance().removeAllCookie();
		// The dialogs belong to the activity going away; the retained fragment closes and drops
		// them so it keeps no window of that activity.
		if (installedAppDialog != null) installedAppDialog.dismiss();
		if (notInstalledDialog != null) notInstalledDialog.dismiss();
		installedAppDialog = null;
		notInstalledDialog = null;
		// super is called last because getWebView is still expected to return this view during the
		// clearing above.
		super.onDestroyView();
	}

	/**
	 * 選択されたナビメーカーを取得する
	 *
	 * @param carmaker カーメーカーのパラメータ
	 * @return ナビメーカー
	 */
	private NaviMaker parseNaviMaker(String carmaker)
	{
		// Matching is exact and case-sensitive: "others" gives Others, while "Others", any
		// unlisted value or null leave None.
		AppLog.traceTagged(TAG, "convertToNaviMaker() param = " + carmaker);

		NaviMaker naviMaker = NaviMaker.None;

		if (carmaker != null) {
			if ("honda".equals(carmaker)) {
				naviMaker = NaviMaker.Honda;
			} else if ("nissan".equals(carmaker)) {
				naviMaker = NaviMaker.Nissan;
			} else if ("mitsubishi".equals(carmaker)) {
				naviMaker = NaviMaker.Mitsubishi;
			} else if ("suzuki".equals(carmaker)) {
				naviMaker = NaviMaker.Suzuki;
			} else if ("daihatsu".equals(carmaker)) {
				naviMaker = NaviMaker.Daihatsu;
			} else if ("subaru".equals(carmaker)) {
				naviMaker = NaviMaker.Subaru;
			} else if ("others".equals(carmaker)) {
				naviMaker = NaviMaker.Others;
			}
		}

		AppLog.debugTagged(TAG, "convertToNaviMaker() NaviMaker = " + naviMaker);
		return naviMaker;
	}
	
	/**
	 * ナビメーカーが選択されたときに表示されるURLを生成する
	 *
	 * @param naviMaker ナビメーカー
	 * @param isTalkerInstalled T@lker インストールの有無
	 * @return 生成URL
	 */
	private String getResolveUrl(NaviMaker naviMaker, boolean isTalkerInstalled)
	{
		AppLog.traceTagged(TAG, "getResolveUrl() maker = " + naviMaker + ", isTalkerInstalled = " + isTalkerInstalled);
		// Each maker chooses between two pages, the installed variant or the not-installed
		// variant. None and a null maker both fall back to the same start page that
		// onActivityCreated loads.
		String urlString = "";
		
		if (naviMaker != null) {
			switch (naviMaker) {
			case Honda:
				AppLog.infoTagged(TAG, "select Honda");
				if (isTalkerInstalled) {
					AppLog.infoTagged(TAG, "T@lker installed");
					urlString = "https://vendor.example/car/navi/drivetalker/connect_help/h2.html";
				} else {
					AppLog.infoTagged(TAG, "T@lker Not installed");
					urlString = "https://vendor.example/car/navi/drivetalker/connect_help/h1.html";
				}
				break;
			case Nissan:
				AppLog.infoTagged(TAG, "select Nissan");
				if (isTalkerInstalled) {
					AppLog.infoTagged(TAG, "T@lker installed");
					urlString = "https://vendor.example/car/navi/drivetalker/connect_help/n2.html";
				} else {
					AppLog.infoTagged(TAG, "T@lker Not installed");
					urlString = "https://vendor.example/car/navi/drivetalker/connect_help/n1.html";
				}
				break;
			case Mitsubishi:
				AppLog.infoTagged(TAG, "select Mitsubishi");
				if (isTalkerInstalled) {
					AppLog.infoTagged(TAG, "T@lker installed");
					urlString = "https://vendor.example/car/navi/drivetalker/connect_help/m2.html";
				} else {
					AppLog.infoTagged(TAG, "T@lker Not installed");
					urlString = "https://vendor.example/car/navi/drivetalker/connect_help/m1.html";
				}
				break;
			case Suzuki:
				AppLog.infoTagged(TAG, "select Suzuki");
				if (isTalkerInstalled) {
					AppLog.infoTagged(TAG, "T@lker installed");
					urlString = "https://vendor.example/car/navi/drivetalker/connect_help/sz2.html";
				} else {
					AppLog.infoTagged(TAG, "T@lker Not installed");
					urlString = "https://vendor.example/car/navi/drivetalker/connect_help/sz1.html";
				}
				break;
			case Daihatsu:
				AppLog.infoTagged(TAG, "select Daihatsu");
				if (isTalkerInstalled) {
					AppLog.infoTagged(TAG, "T@lker installed");
					urlString = "https://vendor.example/car/navi/drivetalker/connect_help/d2.html";
				} else {
					AppLog.infoTagged(TAG, "T@lker Not installed");
					urlString = "https://vendor.example/car/navi/drivetalker/connect_help/d1.html";
				}
				break;
			case Subaru:
				AppLog.infoTagged(TAG, "select Subaru");
				if (isTalkerInstalled) {
					AppLog.infoTagged(TAG, "T@lker installed");
					urlString = "https://vendor.example/car/navi/drivetalker/connect_help/su2.html";
				} else {
					AppLog.infoTagged(TAG, "T@lker Not installed");
					urlString = "https://vendor.example/car/navi/drivetalker/connect_help/su1.html";
				}
				break;
			case Others:
				AppLog.infoTagged(TAG, "select Others");
				if (isTalkerInstalled) {
					AppLog.infoTagged(TAG, "T@lker installed");
					urlString = "https://vendor.example/car/navi/drivetalker/connect_help/others2.html";
				} else {
					AppLog.infoTagged(TAG, "T@lker Not installed");
					urlString = "https://vendor.example/car/navi/drivetalker/connect_help/others1.html";
				}
				break;
			default:
				AppLog.infoTagged(TAG, "Not selected");
				urlString = "https://vendor.example/car/navi/drivetalker/connect_help/index.html";
			}
		} else {
			urlString = "https://vendor.example/car/navi/drivetalker/connect_help/index.html";
		}
		
		AppLog.traceTagged(TAG, "getResolveUrl() url = " + urlString);
		return urlString;
	}

	/**
	 * ダイアログでインストール済みアプリケーションリストの表示し、OKがタップされた時にメーカー毎のURLに遷移する
	 *
	 * @param naviMaker 選択されたナビメーカー
	 */
	private void showInstalledAppList(final NaviMaker naviMaker)
	{
		// getActivity is used directly, so this must run while the fragment is attached to an
		// activity.
		Context context = getActivity();

		final AlertDialog.Builder builder = new DialogBuilder(context);
		// The dialog cannot be closed with back, so its single OK button is the way out, and
		// pressing it always loads a page.
		builder.setCancelable(false);
		
		// インストール済みアプリケーションリストを取得
		PackageManager pm = context.getPackageManager();
		List<PackageInfo> packageInfoList = WelleZaFunction.getInstalledApps(pm);
		
		InstalledAppAdapter listAdapter = new InstalledAppAdapter(
				context,
				R.layout.list_item_installed_app_list,
				R.id.textViewAppName,
				packageInfoList);
		
		ListView installedAppListView = new ListView(context);
		installedAppListView.setAdapter(listAdapter);
		
		// Viewを設定する
		builder.setView(installedAppListView);
		builder.setTitle(R.string.installed_app_list_dialog_title);
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
		{

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// T@kerのインストールを確認して、URLを再生成して遷移
				PackageManager pm = getActivity().getPackageManager();
				// Installation is checked again when OK is pressed rather than when the list
				// opened, so a package installed in the meantime selects the installed page.
				boolean talkerInstalled = WelleZaFunction.isInstalledApp(pm, "com.zennolor.jp.drivetalker");
				String urlString = getResolveUrl(naviMaker, talkerInstalled);
				getWebView().loadUrl(urlString);
			}
		});

		// builder.show creates and displays the dialog in one call. The result is stored so
		// onDestroyView can dismiss it.
		installedAppDialog = builder.show();
	}
	
	private synchronized void showProgressDialog()
	{
		// Any previous spinner is dismissed first, so at most one exists. It ignores back and
		// outside touches and stays until dismissProgressDialog runs.
		dismissProgressDialog();
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.show();
	}
	
	private synchronized void dismissProgressDialog() {
		// The field is cleared only after a dialog that is currently showing has been dismissed.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	
	private void showTalkerNotInstalledDialog()
	{
        // Returns early while the notice is visible, so repeated taps on the link show a single
        // dialog.
        if(notInstalledDialog != null && notInstalledDialog.isShowing()) return;
        
		AlertDialog.Builder builder = new DialogBuilder(getActivity());
		
		builder.setMessage(R.string.talrker_not_installed_dialog_message);
		builder.setCancelable(false);
		// The OK handler does nothing; pressing the button simply closes the non-cancelable
		// dialog.
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener(){
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
			
		});
		
		notInstalledDialog = builder.show();
	}
	
	/**
	 * T@lkerの接続設定を確認するWebViewのWebViewClient
	 *
	 */
	private class ConnectionHelpWebViewClient extends WebViewClient
	{
				
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, final String url) {
			// Returning false lets the WebView load the URL itself. Every other path returns true,
			// meaning the link was handled here or dropped; schemes other than http, https and
			// intent reach that return without being loaded or launched.
			Uri uri = Uri.parse(url);
			
			// The appstart link needs both the http prefix and an exact path match, so a longer
			// path sharing the prefix loads normally. The uninstall link must match the whole
			// string, scheme included.
			if (url.startsWith("http://") || url.startsWith("https://")) {
				// carmakerが選択された場合
				if (url.startsWith("http://vendor.example/car/navi/drivetalker/appstart")
						&& "/car/navi/drivetalker/appstart".equals(uri.getPath())) {
					// ローディングダイアログを表示
					showProgressDialog();
					// A missing carmaker parameter gives null, which parseNaviMaker turns into
					// None.
					String carmakerParam = uri.getQueryParameter("carmaker");
					// carmakerから、ナビメーカー選択を絞り込む
					NaviMaker naviMaker = parseNaviMaker(carmakerParam);
					// インストール済みアプリケーションリストを表示
					showInstalledAppList(naviMaker);
					// ローディングダイアログを閉じる
					dismissProgressDialog();
				} else
				if (url.equals("http://vendor.example/car/navi/drivetalker/talkeruninstall")) {
					// T@lkerのパッケージがインストールされているかを確認
					PackageManager pm = getActivity().getPackageManager();
					boolean talkerInstalled = WelleZaFunction.isInstalledApp(
							pm, "com.zennolor.jp.drivetalker");

					// T@lkerがインストール済みの場合アプリ情報画面を開く
					if (talkerInstalled) {
						// Opens the system app-details screen for that package.
						Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
								Uri.parse("package:com.zennolor.jp.drivetalker"));
						getActivity().startActivity(intent);
					} else {
						// T@lkerがインストールされていない場合
						// ダイヤログを出して、OKをタップするまで何もしない。
						showTalkerNotInstalledDialog();
					}
				} else {
					// WebViewで読み込む
					return false;
				}
			} else {
				if (url.startsWith("intent://")) {
					try {
						// A malformed link throws URISyntaxException, which is logged and answered
						// with false, so the WebView tries to load the URL itself.
						Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
						// Webページから起動できるのはブラウザから開けるActivityに限る
						intent.addCategory(Intent.CATEGORY_BROWSABLE);
						// The browsable category plus the cleared component and selector mean the
						// intent can reach only activities that accept browsable intents, not a
						// specific component named in the link.
						intent.setComponent(null);
						intent.setSelector(null);
						String packageName = intent.getPackage();
						PackageManager pm = getActivity().getPackageManager();
						// When the target package is not installed, the intent is replaced by a
						// store details link for that package.
						if (!WelleZaFunction.isInstalledApp(pm, packageName)) {
							intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						}
						// If nothing can handle the intent it is silently dropped, and the method
						// still returns true.
						if(intent.resolveActivity(getActivity().getPackageManager()) != null) {
							startActivity(intent);
						}
					} catch (URISyntaxException e) {
						AppLog.infoTagged(TAG, "" + e.getMessage());
						return false;
					}
				}
			}
			
			return true;
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
		{
			// 証明書エラー時は読み込みを中止する
			handler.cancel();
		}
	}
	
	/**
	 * Builds the rows of the installed-app dialog, one icon and label per PackageInfo, reading
	 * from the same list that was handed to ArrayAdapter.
	 */
	private static class InstalledAppAdapter extends ArrayAdapter<PackageInfo>
	{
		private PackageManager packageManager;
		private LayoutInflater inflater;
		private List<PackageInfo> apps;

		public InstalledAppAdapter(Context context, int resource, int textViewResourceId, List<PackageInfo> packageInfos) {
			super(context, resource, textViewResourceId, packageInfos);

			packageManager = context.getPackageManager();
			inflater = LayoutInflater.from(context);
			apps = packageInfos;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;

			if(convertView == null) {
				// A row is inflated only when there is no convertView to recycle. With a null
				// parent, the layout's root layout parameters are not applied.
				view = inflater.inflate(R.layout.list_item_installed_app_list, null);
			} else {
				view = convertView;
			}

			ImageView appIcon = (ImageView)view.findViewById(R.id.imageAppIcon);
			TextView appName = (TextView)view.findViewById(R.id.textViewAppName);

			PackageInfo packageInfo = apps.get(position);
			
			// Icon and label are fetched from the PackageManager each time a row is bound; nothing
			// is cached.
			appIcon.setImageDrawable(packageManager.getApplicationIcon(packageInfo.applicationInfo));
			appName.setText(packageInfo.applicationInfo.loadLabel(packageManager));
			
			
			return view;
		}
		
	}

}
