/*
 * Chooses drawable resource ids for devices from their product, work state, tunnel flag, online
 * and moving flags and device type. The status method walks a decision tree, stores a numeric
 * status code under the device's code in the caller's map and asks the color-by-type lookup for
 * the icon. The overload with an extra int runs the same tree, but it delegates to that method
 * only when the branch's value differs from the given int. The list-icon method is separate and
 * uses only type and online state.
 */
package com.belvevo.tedtrackernomal.utils;

import com.belvevo.tedtrackernomal.R;
import com.belvevo.tedtrackernomal.bean.MashionInfo;

import java.util.Map;

public class MashionImageTypeUtils {
    /**
     * Returns a map icon and, as a side effect, stores a status code for the device in
     * mDeviceStatue, overwriting any earlier code for the same key: 0 offline (gray), 1 online and
     * still (red), 2 online and moving (green), 3 tunnel flag 1 and online (red), 4 work state 1
     * (green), 5 any other GT_801 work state. The map must be non-null and writable.
     */
    public static int getImageInt(MashionInfo mashionInfo, Map<String, Integer> mDeviceStatue) {
        // Every branch below assigns this, so -1 never reaches the caller of this overload.
        int imageIntByType = -1;
        // equals is called on the product, so a null product throws. Only GT_801 looks at work
        // state, and for it work state is checked before the tunnel flag.
        if (mashionInfo.getProduct().equals("GT_801")) {
            // Work state 0 runs the same tunnel, online and moving checks that other products use
            // below.
            if (mashionInfo.getWorkState() == 0) {
                // The tunnel flag wins over moving: an online device with flag 1 gets code 3 and
                // red even if it moves.
                if (mashionInfo.getIsTunnel() == 1) {
                    if (mashionInfo.isOnline()) {
                        // Appending "" turns the device code into the String key the map uses.
                        mDeviceStatue.put(mashionInfo.getDevice_code() + "", 3);
                        imageIntByType = getImageIntByType(MashionColor.RED, mashionInfo.getDeviceType());
                    } else {
                        mDeviceStatue.put(mashionInfo.getDevice_code() + "", 0);
                        imageIntByType = getImageIntByType(MashionColor.GRAY, mashionInfo.getDeviceType());
                    }
                } else {
                    if (mashionInfo.isOnline()) {
                        if (mashionInfo.isMoving()) {
                            mDeviceStatue.put(mashionInfo.getDevice_code() + "", 2);
                            imageIntByType = getImageIntByType(MashionColor.GREEN, mashionInfo.getDeviceType());
                        } else {
                            mDeviceStatue.put(mashionInfo.getDevice_code() + "", 1);
                            imageIntByType = getImageIntByType(MashionColor.RED, mashionInfo.getDeviceType());
                        }
                    } else {
                        mDeviceStatue.put(mashionInfo.getDevice_code() + "", 0);
                        imageIntByType = getImageIntByType(MashionColor.GRAY, mashionInfo.getDeviceType());
                    }
                }
            } else if (mashionInfo.getWorkState() == 1) {
                mDeviceStatue.put(mashionInfo.getDevice_code() + "", 4);
                imageIntByType = getImageIntByType(MashionColor.GREEN, mashionInfo.getDeviceType());
            } else {
                // Any other work state, for example 2 or -1, gives code 5 and one fixed icon that
                // ignores device type.
                mDeviceStatue.put(mashionInfo.getDevice_code() + "", 5);
                imageIntByType = R.mipmap.ic_wz_car6;
            }
        } else if (mashionInfo.getIsTunnel() == 1) {
            if (mashionInfo.isOnline()) {
                mDeviceStatue.put(mashionInfo.getDevice_code() + "", 3);
                imageIntByType = getImageIntByType(MashionColor.RED, mashionInfo.getDeviceType());
            } else {
                mDeviceStatue.put(mashionInfo.getDevice_code() + "", 0);
                imageIntByType = getImageIntByType(MashionColor.GRAY, mashionInfo.getDeviceType());
            }
        } else {
            if (mashionInfo.isOnline()) {
                if (mashionInfo.isMoving()) {
                    mDeviceStatue.put(mashionInfo.getDevice_code() + "", 2);
                    imageIntByType = getImageIntByType(MashionColor.GREEN, mashionInfo.getDeviceType());
                } else {
                    mDeviceStatue.put(mashionInfo.getDevice_code() + "", 1);
                    imageIntByType = getImageIntByType(MashionColor.RED, mashionInfo.getDeviceType());
                }
            } else {
                mDeviceStatue.put(mashionInfo.getDevice_code() + "", 0);
                imageIntByType = getImageIntByType(MashionColor.GRAY, mashionInfo.getDeviceType());
            }
        }
        return imageIntByType;
    }

    /**
     * Runs the same decision tree, but it returns -1 and leaves the map untouched when moveStatue
     * equals the value checked in the matching branch. Otherwise it delegates to the two-argument
     * overload, which re-evaluates the tree, stores the code and returns the icon. Example: a
     * non-GT_801, non-tunnel, online, moving device with moveStatue 2 returns -1; with moveStatue
     * 1 it stores 2 and returns the green icon for its type.
     */
    public static int getImageInt(MashionInfo mashionInfo, Map<String, Integer> mDeviceStatue,int moveStatue) {
        // Callers must check for -1 before using the result as a resource id.
        int imageIntByType = -1;
        if (mashionInfo.getProduct().equals("GT_801")) {
            if (mashionInfo.getWorkState() == 0) {
                if (mashionInfo.getIsTunnel() == 1) {
                    // Skip values by branch: tunnel flag 1 skips on 1 whether online or not,
                    // moving on 2, online and still on 1, offline on 0, work state 1 on 1 and
                    // other work states on 2. They are compared as written rather than against the
                    // code the delegate stores; for example, a tunnel device is skipped on 1
                    // though it would store 3 or 0.
                    if (moveStatue != 1) {
                        imageIntByType = getImageInt(mashionInfo, mDeviceStatue);
                    }
                } else {
                    if (mashionInfo.isOnline()) {
                        if (mashionInfo.isMoving()) {
                            if (moveStatue != 2) {
                                imageIntByType = getImageInt(mashionInfo, mDeviceStatue);
                            }
                        } else {
                            if (moveStatue != 1) {
                                imageIntByType = getImageInt(mashionInfo, mDeviceStatue);
                            }
                        }
                    } else {
                        if (moveStatue != 0) {
                            imageIntByType = getImageInt(mashionInfo, mDeviceStatue);
                        }
                    }
                }
            } else if (mashionInfo.getWorkState() == 1) {
                if (moveStatue != 1) {
                    imageIntByType = getImageInt(mashionInfo, mDeviceStatue);
                }
            } else {
                if (moveStatue != 2) {
                    imageIntByType = getImageInt(mashionInfo, mDeviceStatue);
                }
            }
        } else if (mashionInfo.getIsTunnel() == 1) {
            // Same skip value as the GT_801 tunnel branch: 1, whether online or not.
            if (moveStatue != 1) {
                imageIntByType = getImageInt(mashionInfo, mDeviceStatue);
            }
        } else {
            if (mashionInfo.isOnline()) {
                if (mashionInfo.isMoving()) {
                    if (moveStatue != 2) {
                        imageIntByType = getImageInt(mashionInfo, mDeviceStatue);
                    }
                } else {
                    if (moveStatue != 1) {
                        imageIntByType = getImageInt(mashionInfo, mDeviceStatue);
                    }
                }
            } else {
                if (moveStatue != 0) {
                    imageIntByType = getImageInt(mashionInfo, mDeviceStatue);
                }
            }
        }
        return imageIntByType;
    }
    /**
     * 通过mashionType 与mashionColor 判断libs中的图片
     */
    public static int getImageIntByType(MashionColor mashionColor, int mashionType) {
        // The start value is the gray type-0 icon. The gray switch has no default, so a gray
        // request for a type outside 0 to 10 returns this icon, just as the red and green defaults
        // fall back to their own type-0 icons.
        int imageInt = R.mipmap.ic_lb;
        if (mashionColor == MashionColor.GRAY) {
            // Types 5, 6 and 7 reuse the icons of types 4, 2 and 3; the same pairing holds in all
            // three colors and in the list icons.
            switch (mashionType) {
                case 0:
                    imageInt = R.mipmap.ic_lb;
                    break;
                case 1:
                    imageInt = R.mipmap.ic_lb1;
                    break;
                case 2:
                    imageInt = R.mipmap.ic_lb2;
                    break;
                case 3:
                    imageInt = R.mipmap.ic_lb3;
                    break;
                case 4:
                    imageInt = R.mipmap.ic_lb4;
                    break;
                case 5:
                    imageInt = R.mipmap.ic_lb4;
                    break;
                case 6:
                    imageInt = R.mipmap.ic_lb2;
                    break;
                case 7:
                    imageInt = R.mipmap.ic_lb3;
                    break;
                case 8:
                    imageInt = R.mipmap.ic_lb8;
                    break;
                case 9:
                    imageInt = R.mipmap.ic_lb9;
                    break;
                case 10:
                    imageInt = R.mipmap.ic_lb10;
                    break;
            }
        } else if (mashionColor == MashionColor.RED) {
            switch (mashionType) {
                case 0:
                    imageInt = R.mipmap.ic_lbr;
                    break;
                case 1:
                    imageInt = R.mipmap.ic_lb1r;
                    break;
                case 2:
                    imageInt = R.mipmap.ic_lb2r;
                    break;
                case 3:
                    imageInt = R.mipmap.ic_lb3r;
                    break;
                case 4:
                    imageInt = R.mipmap.ic_lb4r;
                    break;
                case 5:
                    imageInt = R.mipmap.ic_lb4r;
                    break;
                case 6:
                    imageInt = R.mipmap.ic_lb2r;
                    break;
                case 7:
                    imageInt = R.mipmap.ic_lb3r;
                    break;
                case 8:
                    imageInt = R.mipmap.ic_lb8r;
                    break;
                case 9:
                    imageInt = R.mipmap.ic_lb9r;
                    break;
                case 10:
                    imageInt = R.mipmap.ic_lb10r;
                    break;
                default:
                    imageInt = R.mipmap.ic_lbr;
                    break;
            }
        } else {
            switch (mashionType) {
                case 0:
                    imageInt = R.mipmap.ic_lbg;
                    break;
                case 1:
                    imageInt = R.mipmap.ic_lb1g;
                    break;
                case 2:
                    imageInt = R.mipmap.ic_lb2g;
                    break;
                case 3:
                    imageInt = R.mipmap.ic_lb3g;
                    break;
                case 4:
                    imageInt = R.mipmap.ic_lb4g;
                    break;
                case 5:
                    imageInt = R.mipmap.ic_lb4g;
                    break;
                case 6:
                    imageInt = R.mipmap.ic_lb2g;
                    break;
                case 7:
                    imageInt = R.mipmap.ic_lb3g;
                    break;
                case 8:
                    imageInt = R.mipmap.ic_lb8g;
                    break;
                case 9:
                    imageInt = R.mipmap.ic_lb9g;
                    break;
                case 10:
                    imageInt = R.mipmap.ic_lb10g;
                    break;
                default:
                    imageInt = R.mipmap.ic_lbg;
                    break;
            }
        }
        return imageInt;
    }

    /**
     * Picks a list icon from device type and online state alone, with offline using the _l variant
     * of the same type's icon. Unlike getImageInt, it reads neither product, work state, tunnel
     * flag nor moving, and it writes no map.
     */
    public static int getListImage(MashionInfo mashionInfo){
        // This default is the online type-0 icon, which the default case keeps for an online
        // device of unknown type; an offline device of unknown type gets the type-0 offline icon.
        int icInt = R.mipmap.ic_tx;
        int mashionType = mashionInfo.getDeviceType();
        boolean isOnline=mashionInfo.isOnline();
        switch (mashionType) {
            case 0:
                if (isOnline) {
                    icInt = R.mipmap.ic_tx;
                } else {
                    icInt = R.mipmap.ic_tx_l;
                }
                break;
            case 1:
                if (isOnline) {
                    icInt = R.mipmap.ic_tx1;
                } else {
                    icInt = R.mipmap.ic_tx1_l;
                }
                break;
            case 2:
                if (isOnline) {
                    icInt = R.mipmap.ic_tx2;
                } else {
                    icInt = R.mipmap.ic_tx2_l;
                }
                break;
            case 3:
                if (isOnline) {
                    icInt = R.mipmap.ic_tx3;
                } else {
                    icInt = R.mipmap.ic_tx3_l;
                }
                break;
            case 4:
                if (isOnline) {
                    icInt = R.mipmap.ic_tx4;
                } else {
                    icInt = R.mipmap.ic_tx4_l;
                }
                break;
            // Type 5 shares type 4's icons, and types 6 and 7 below share the icons of types 2 and
            // 3.
            case 5:
                if (isOnline) {
                    icInt = R.mipmap.ic_tx4;
                } else {
                    icInt = R.mipmap.ic_tx4_l;
                }
                break;
            case 6:
                if (isOnline) {
                    icInt = R.mipmap.ic_tx2;
                } else {
                    icInt = R.mipmap.ic_tx2_l;
                }
                break;
            case 7:
                if (isOnline) {
                    icInt = R.mipmap.ic_tx3;
                } else {
                    icInt = R.mipmap.ic_tx3_l;
                }
                break;
            case 8:
                if (isOnline) {
                    icInt = R.mipmap.ic_tx8;
                } else {
                    icInt = R.mipmap.ic_tx8_l;
                }
                break;
            case 9:
                if (isOnline) {
                    icInt = R.mipmap.ic_tx9;
                } else {
                    icInt = R.mipmap.ic_tx9_l;
                }
                break;
            case 10:
                if (isOnline) {
                    icInt = R.mipmap.ic_tx10;
                } else {
                    icInt = R.mipmap.ic_tx10_l;
                }
                break;
            default:
                if (!isOnline) {
                    icInt = R.mipmap.ic_tx_l;
                }
                break;
        }
        return icInt;
    }
}
