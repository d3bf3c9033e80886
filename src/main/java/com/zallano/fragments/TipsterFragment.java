/*
 * Supplies a presentation screen for one tipster: both the title and the tip list come from the
 * Tipster stored under the "tipster" argument, and tips for a requested date are fetched from the
 * server by that tipster's email.
 */
package com.zallano.fragments;

import com.zallano.fragments.base.AbstractPresentationFragment;
import com.zallano.model.Date;
import com.zallano.model.Tip;
import com.zallano.model.Tipster;
import com.zallano.server.ZallaNoServer;

import java.io.IOException;
import java.util.List;
import java.util.zip.DataFormatException;

public class TipsterFragment extends AbstractPresentationFragment {

    @Override
    public String getFragmentTitle() {
        return ((Tipster) getArguments().getSerializable("tipster")).getDisplayName();
    }

    @Override
    public List<Tip> getData(Date date) throws DataFormatException, IOException {
        ZallaNoServer server = new ZallaNoServer();
        String email = ((Tipster) getArguments().getSerializable("tipster")).getEmail();
        return server.getTipsterData(email, date);
    }

}
