// Stand-in for it.neokree:MaterialTabs (not served by any registry): the listener of a tab.
package it.neokree.materialtabs;

public interface MaterialTabListener {

    void onTabSelected(MaterialTab tab);

    void onTabReselected(MaterialTab tab);

    void onTabUnselected(MaterialTab tab);
}
