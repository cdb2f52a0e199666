/*
 * Windows registry predefined root keys, each carrying its numeric handle value, which code in the
 * same package reads through the package-private getValue.
 */
package com.melrolin;

public enum RegistryConstants
{
    HKEY_CLASSES_ROOT(0x80000000), HKEY_CURRENT_USER(0x80000001), HKEY_LOCAL_MACHINE(0x80000002), HKEY_USERS(0x80000003),
    HKEY_PERFORMANCE_DATA(0x80000004), HKEY_CURRENT_CONFIG(0x80000005),
    HKEY_DYN_DATA(0x80000006), HKEY_PERFORMANCE_TEXT(0x80000050), HKEY_PERFORMANCE_NLSTEXT(0x80000060);
    
    private final int value;
    
    RegistryConstants(int value)
    {
        this.value = value;
    }
    
    final int getValue()
    {
        return value;
    }
}
