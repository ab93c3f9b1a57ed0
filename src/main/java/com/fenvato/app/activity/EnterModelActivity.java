/*
 * Opens whatever fragment class its Intent names, inside one generic container activity.
 * openEnterPage builds that Intent with the class name, type and flag. onBaseCreate instantiates
 * the class by reflection, hands it every extra as its arguments and commits it. An options menu
 * entry, 放弃砍价, clears the application's fail list and closes the page. Results from child pages
 * carrying either of two specific codes also close this one.
 */
package com.fenvato.app.activity;

import android.app.Instrumentation;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import com.fenvato.app.R;
import com.fenvato.app.base.AppApplication;
import com.fenvato.app.base.AppBaseActivity;
import com.fenvato.utilities.util.ToastUtil;

public class EnterModelActivity extends AppBaseActivity {

    @Override
    protected void onBaseCreate(Bundle savedInstanceState) {
        super.onBaseCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);

        // The class name arrives under the fragment extra. A null or empty value is caught just
        // below and closes the page with a toast.
        String clazz = getIntent().getExtras().getString("fragment");

        // 打开 Fragment
        Fragment mFragment;
        try {
            if(TextUtils.isEmpty(clazz)) {
                ToastUtil.show("打开页面失败");
                finish();
                return;
            }

            // Reflection needs a public no-argument constructor. A missing class, a failing
            // constructor or a class that is not a support Fragment throws and lands in the catch,
            // which shows the same toast and finishes.
            mFragment = (Fragment) Class.forName(clazz).newInstance();
            // All extras, including fragment, type and flag, become the fragment's arguments,
            // which is why type is read back from getArguments below.
            mFragment.setArguments(getIntent().getExtras());
            FragmentManager mFragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = mFragmentManager.beginTransaction();
            transaction.replace(R.id.activity_content_container, mFragment);
            transaction.commitAllowingStateLoss();

            String type = mFragment.getArguments().getString("type");
            AppApplication.umeng(EnterModelActivity.this, type);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.show("打开页面失败");
            finish();
        }
    }

    /**
     * The fragment name is passed on to Class.forName, so it must be fully qualified.
     */
    public void openEnterPage(String fragmentClassName, int requestCode, String type,String flag, boolean willclose) {
        // Builds the Intent that onBaseCreate reads: the class goes under fragment, and type and
        // flag travel along as arguments for the opened fragment.
        Intent intent = new Intent(this, EnterModelActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("fragment", fragmentClassName);
        bundle.putString("type", type);
        bundle.putString("flag", flag);
        intent.putExtras(bundle);

        // willclose selects the three-argument startActivityForResult overload with 10 as its last
        // value; otherwise the standard two-argument call is used.
        if(willclose) {
            startActivityForResult(intent, requestCode, 10);
        } else {
            startActivityForResult(intent, requestCode);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A child's result code 12345 closes this page with finish(), and 12346 closes it with
        // finishSelf. Any other code leaves it open.
        if(resultCode == 12345) {
            finish();
        } else if(resultCode == 12346) {
            finishSelf(this);
        }
    }

    @Override
    public void openOptionsMenu() {
        super.openOptionsMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        int group1 = 1;
        menu.add(group1, Menu.FIRST, Menu.FIRST, "放弃砍价");
        menu.add(group1, Menu.FIRST+1, Menu.FIRST+1, "取消");

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;

        switch (item.getItemId()) {
            // The 放弃砍价 item clears the application's fail list before closing. The 取消 item and all
            // others fall through to the superclass handler.
            case Menu.FIRST:
                ((AppApplication) getApplication()).clearFailList();
                finishSelf(this);


                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    /**
     * Sends a down-up key event for keyCode from a new thread, since Instrumentation's synchronous
     * key sending cannot run on the main thread. Any exception is printed and dropped.
     */
    public void simulateKey(final int keyCode){
        new Thread(){
            public void run() {
                try {
                    Instrumentation inst = new Instrumentation();
                    inst.sendKeyDownUpSync(keyCode);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }.start();
    }
}
