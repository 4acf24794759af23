gn_lists.gdb: the CD database SDK list data (placeholder; the SDK stand-in does not read it)
