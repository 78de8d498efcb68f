/*
 * Returns font names from the DatabaseAccess singleton, opening the database first.
 */
package com.veltarex.fontsnow.ui.fragment;

import com.veltarex.fontsnow.FontsNowApp;
import com.veltarex.fontsnow.data.DatabaseAccess;

import java.util.List;

public class GentextPresenter implements GentextContract.Presenter {
  GentextContract.View gentextView;

  public GentextPresenter(GentextContract.View gentextView) {
    this.gentextView = gentextView;
  }

  /**
   * open() runs before the query on every call, through the same singleton; the flag true is
   * passed straight to getAllFontNames.
   */
  @Override
  public List<String> getAllFontNames() {
    DatabaseAccess.getInstance(FontsNowApp.context).open();
    return DatabaseAccess.getInstance(FontsNowApp.context).getAllFontNames(true);
  }
}
