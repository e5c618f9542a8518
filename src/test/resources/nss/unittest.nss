// a small sheet over the Palladium defaults
#define red #ff0000;
button {
  background-color: $red;
  toggle-button { background-color #00ff00; }
}
