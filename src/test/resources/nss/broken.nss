button { background-color: $nope; }
