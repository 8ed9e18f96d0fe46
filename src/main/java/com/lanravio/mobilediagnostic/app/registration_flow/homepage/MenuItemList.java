package com.lanravio.mobilediagnostic.app.registration_flow.homepage;

import java.util.ArrayList;

/**
 * This class is an Array list which holds the items to display in Cardviews
 */

class MenuItemList extends ArrayList<MenuItem> {
    final RegistrationFlowHomePageActivity activity;

    /**
     * The activity reference is only stored; the list behaves like a plain ArrayList.
     */
    MenuItemList(RegistrationFlowHomePageActivity activity)
    {
        super();
        this.activity = activity;
    }
}
