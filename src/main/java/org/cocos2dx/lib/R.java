package org.cocos2dx.lib;

public final class R {
    
    private R() {}
    
    public static final class string {
        public static final int done = 0x7f0a0002;
        public static final int go = 0x7f0a0003;
        public static final int next = 0x7f0a0004;
        public static final int search = 0x7f0a000c;
        public static final int send = 0x7f0a000d;    
        private string() {}
    }
}
