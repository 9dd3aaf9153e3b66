var shop = "offline";
