// Stand-in for EasyNavigation 1.x (not served): how a tab's icon animates when the tab is selected.
package com.next.easynavigation.constant;

public enum Anim {
    ZoomIn
}
