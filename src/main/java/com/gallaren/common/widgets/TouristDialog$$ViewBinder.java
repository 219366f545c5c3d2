/*
 * Wires the tourist dialog's five controls to its fields and its single click handler. bind looks
 * up each required view in source by id, casts it into the matching field of target, and attaches
 * a debouncing listener that passes the click to target.onViewClicked. unbind clears the same five
 * fields, so it belongs after bind, and the target should not use those fields afterward.
 */
package com.gallaren.common.widgets;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.gallaren.R;

/**
 * Generic over any TouristDialog subtype, so the assignments reach the dialog's package-private
 * fields from the same package.
 */
public class TouristDialog$$ViewBinder<T extends TouristDialog> implements ButterKnife.ViewBinder<T>
{
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source)
    {
        View view;
        // findRequiredView fails when source has no view with this id; the message names both the
        // field and the method, so the failure points at what needed the view.
        view = (View) finder.findRequiredView(source, R.id.register_Button, "field 'registerButton' and method 'onViewClicked'");
        target.registerButton = (ImageView) finder.castView(view, R.id.register_Button, "field 'registerButton'");
        // DebouncingOnClickListener drops a click that arrives right after another one, so a
        // double tap does not start two screens or two logins.
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                target.onViewClicked(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.login_button, "field 'loginButton' and method 'onViewClicked'");
        target.loginButton = (Button) finder.castView(view, R.id.login_button, "field 'loginButton'");
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                target.onViewClicked(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.wechat_login, "field 'wechatLogin' and method 'onViewClicked'");
        target.wechatLogin = (ImageView) finder.castView(view, R.id.wechat_login, "field 'wechatLogin'");
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                target.onViewClicked(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.weibo_login, "field 'weiboLogin' and method 'onViewClicked'");
        target.weiboLogin = (ImageView) finder.castView(view, R.id.weibo_login, "field 'weiboLogin'");
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                target.onViewClicked(p0);
            }
        });
        // All five listeners share one handler, which tells the controls apart by view id.
        view = (View) finder.findRequiredView(source, R.id.close_button, "field 'closeButton' and method 'onViewClicked'");
        target.closeButton = (ImageView) finder.castView(view, R.id.close_button, "field 'closeButton'");
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind(T target)
    {
        // Nulling the fields lets the dialog drop its view references once binding is over.
        target.registerButton = null;
        target.loginButton = null;
        target.wechatLogin = null;
        target.weiboLogin = null;
        target.closeButton = null;
    }
}
