/*
 * Routes a click on a home page module to a detail screen chosen by the module's position in the
 * adapter: positions 0 and 1 open ModuleDetailActivity, position 2 opens AdvertDetailActivity, and
 * any other position does nothing. Both screens receive the same extras, the module type, id and
 * name, and are started through the HomePageAdapter's context.
 */
package com.adapter.newpage;

import android.content.Intent;
import android.view.View;

import com.activity.newpage.AdvertDetailActivity;
import com.activity.newpage.ModuleDetailActivity;
import com.quarevex.homepage.data.HomePageModule;

class ModuleClickListener implements View.OnClickListener {
        
        final int position;
        final HomePageModule module;
        final HomePageAdapter adapter;
        
        ModuleClickListener(HomePageAdapter adapter,int position, HomePageModule module) {
            this.adapter = adapter;
        	this.position = position;
            this.module = module;
        }
        
        @Override
        public void onClick(View v) {
            // The position is fixed when the listener is built, so a row bound to another position
            // needs a new listener to change its target.
            if (position == 0 || position == 1) {
                Intent intent = new Intent();
                intent.putExtra("module_type", module.module_type);
                intent.putExtra("id", module.id);
                intent.putExtra("module_name", module.module_name);
                intent.setClass(adapter.context,
                        ModuleDetailActivity.class);
                adapter.context.startActivity(intent);
            } else if (position == 2) {
                Intent intent = new Intent();
                intent.putExtra("module_type", module.module_type);
                intent.putExtra("id", module.id);
                intent.putExtra("module_name", module.module_name);
                intent.setClass(adapter.context,
                        AdvertDetailActivity.class);
                adapter.context.startActivity(intent);
            }
        }
    }
