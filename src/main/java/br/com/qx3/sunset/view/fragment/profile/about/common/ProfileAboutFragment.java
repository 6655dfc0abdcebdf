/*
 * Plain profile about screen. The factory packs the profile and its type under the argument keys
 * the base class reads. setContent runs the base content first, then an empty per-category hook
 * that subclasses can override.
 */
package br.com.qx3.sunset.view.fragment.profile.about.common;

import android.os.Bundle;

import br.com.qx3.sunset.model.profile.Profile;
import br.com.qx3.sunset.view.fragment.profile.about.base.ProfileAboutV2BaseFragment;

public class ProfileAboutFragment extends ProfileAboutV2BaseFragment {

    public static ProfileAboutFragment newInstance(Profile profile, Profile.PROFILE_TYPE profileType) {

        final ProfileAboutFragment fragment = new ProfileAboutFragment();

        final Bundle bundle = new Bundle();
        bundle.putSerializable("PARAM_PROFILE_ITEM", profile);
        bundle.putSerializable("PARAM_PROFILE_TYPE", profileType);

        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    protected void setContent() {

        super.setContent();

        // Runs after the base content, so an override can build on views that are already filled.
        setContentCustom();
    }

    protected void setContentCustom() {
        //Implementar metodo para criar o conteudo especifico de cada categoria de usuario.
    }
}
