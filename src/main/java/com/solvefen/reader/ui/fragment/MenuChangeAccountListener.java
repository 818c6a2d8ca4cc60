package com.solvefen.reader.ui.fragment;

import com.solvefen.reader.ui.LoginPswActivity;
import com.solvefen.reader.widget.dialog.ChangeAccountDialog;

/**
 * The change-account dialog's choices: the left one only closes it (the dialog has already
 * dismissed itself), the right one switches account through the password login.
 */
class MenuChangeAccountListener implements ChangeAccountDialog.IChangeAccountListener {
    final MenuFragment fragment;

    MenuChangeAccountListener(MenuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLeft() {
    }

    @Override
    public void onRight() {
        LoginPswActivity.launch(fragment.getActivity());
    }
}
