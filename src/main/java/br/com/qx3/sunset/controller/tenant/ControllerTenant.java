/*
 * Reads and replaces a stored Tenant record and answers feature switches from it. When no tenant
 * is stored, hasRegister and hasLoginSocial fall back to boolean resources, showProfileFirstAccess
 * defaults to true, and hideAboutApp defaults to false.
 */
package br.com.qx3.sunset.controller.tenant;

import android.content.Context;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.controller.ControllerDefault;
import br.com.qx3.sunset.model.tenant.Tenant;

import java.util.List;

public class ControllerTenant extends ControllerDefault
{
	public ControllerTenant(Context context)
	{
		super(context);
	}

	public boolean hasRegister()
	{
		Tenant item = getTenant();

		if(item != null)
		{
			return item.hasRegister;
		}

		return context.getResources().getBoolean(R.bool.HAS_REGISTER);
	}

	public boolean hasLoginSocial()
	{
		Tenant item = getTenant();

		if(item != null)
		{
			return item.hasSocialLogin;
		}

		return context.getResources().getBoolean(R.bool.HAS_LOGIN_SOCIAL_NETWORK);
	}

	public boolean showProfileFirstAccess()
	{
		Tenant item = getTenant();

		return item == null || item.showProfileFirstAccess;
	}

	public void saveTenant(Tenant tenant)
	{
		if(tenant != null)
		{
			// Every tenant is deleted first, so the table is left holding just this one and
			// getTenant returns it.
			Tenant.deleteAll(Tenant.class);

			tenant.save();
		}
	}

	public Tenant getTenant()
	{
		Tenant item = null;

		// With several rows, the first returned by listAll wins.
		List<Tenant> list = Tenant.listAll(Tenant.class);

		if(list != null && list.size() > 0)
		{
			item = list.get(0);
		}

		return item;
	}

	public boolean hideAboutApp()
	{
		Tenant tenant = getTenant();

		return tenant != null && tenant.hideAboutApp;
	}
}
