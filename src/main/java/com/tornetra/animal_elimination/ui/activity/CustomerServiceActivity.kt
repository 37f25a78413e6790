/*
 * Collects a feedback text and a contact entry and refuses to send while either is empty. It then
 * posts both to the feedback endpoint through ApiClient, and on a successful reply shows a toast
 * and closes the screen.
 */
package com.tornetra.animal_elimination.ui.activity

import android.os.Bundle
import android.text.TextUtils
import android.widget.EditText
import android.widget.TextView
import com.net.core.HttpCallback
import com.tornetra.animal_elimination.R
import com.tornetra.animal_elimination.base.BaseActivity
import com.tornetra.animal_elimination.common.ServerUrls
import com.tornetra.animal_elimination.http.ApiClient
import com.tornetra.animal_elimination.http.bean.FeedbackRequest
import com.tornetra.animal_elimination.http.bean.HttpResult
import com.tornetra.animal_elimination.ui.widget.TitleBar

class CustomerServiceActivity : BaseActivity(), TitleBar.BackClickListener {

    override fun getLayoutId(): Int {
        return R.layout.activity_customer_service
    }

    override fun init(savedInstanceState: Bundle?) {
        findViewById<TitleBar>(R.id.tb_title).setOnBackClickListener(this)
        findViewById<TextView>(R.id.tv_commit).setOnClickListener {
            commitFeedback()
        }
    }

    private fun commitFeedback() {
        // A missing view gives null here, which TextUtils.isEmpty treats like an empty string, so
        // the request is never built without both values.
        val demand = findViewById<EditText>(R.id.et_content)?.text?.toString()
        if (TextUtils.isEmpty(demand)) {
            toast("请输入您的问题或建议")
            return
        }
        val contact = findViewById<EditText>(R.id.et_contact)?.text?.toString()
        if (TextUtils.isEmpty(contact)) {
            toast("请输入您的联系方式")
            return
        }
        val request = FeedbackRequest(demand, contact)
        // Only onSuccess is overridden, so the confirmation toast and closing the screen happen
        // after a successful reply; otherwise the entered text stays.
        ApiClient.post(ServerUrls.feedbackPath, request,
            object : HttpCallback<HttpResult<*>>() {
                override fun onSuccess(data: HttpResult<*>) {
                    toast("提交成功")
                    onBackClick()
                }
            })
    }

    override fun onBackClick() {
        finish()
    }
}
