<a href="http://f.flvcd.example/1.mp4" target="_blank" class="link">1</a>
<a href="http://f.flvcd.example/2.mp4" target="_blank" class="link">2</a>